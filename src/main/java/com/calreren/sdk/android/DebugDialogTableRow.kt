/*
 * Lists the kinds of row a debug dialog table can hold.
 */
package com.calreren.sdk.android

private enum class DebugDialogTableRow {
    EDITTEXT, SWITCH, TEXTVIEW, SPINNER
}
