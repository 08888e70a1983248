package com.calreren.sdk.box

/** The axes along which a box scrolls */
enum class JGOScrollDirection(val jsonValue: String) {
    NONE("none"),
    VERTICAL("vertical"),
    HORIZONTAL("horizontal"),
    AUTO("auto");

    val includesVertical: Boolean get() = this == VERTICAL || this == AUTO
    val includesHorizontal: Boolean get() = this == HORIZONTAL || this == AUTO
}
