package com.calreren.sdk.box

/** The action shown on the keyboard's enter key of a text field */
enum class JGOEnterKeyHint(val jsonValue: String) {
    NONE("none"),
    GO("go"),
    SEND("send"),
    SEARCH("search")
}
