package com.calreren.sdk.box

/** The axis along which pages are laid out */
enum class JGOLayoutDirection(val jsonValue: String) {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal")
}
