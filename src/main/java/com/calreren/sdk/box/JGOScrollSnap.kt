package com.calreren.sdk.box

/** Where a scrolled list comes to rest: on no item, or on an item's start, centre or end */
enum class JGOScrollSnap(val jsonValue: String) {
    NONE("none"),
    START("start"),
    CENTER("center"),
    END("end")
}
