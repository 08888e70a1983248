package com.calreren.sdk.box.params

/** The kinds of text field validators; jsonValue is the rule name in the model */
enum class JGOTextValidationType(val jsonValue: String) {
    REGEX("regex"),
    ALLOWED("allowed"),
    REQUIRED("required"),
    MATCHES("matches")
}
