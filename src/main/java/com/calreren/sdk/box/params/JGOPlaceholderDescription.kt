/*
 * Holds a placeholder's text together with its display colour.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.util.HexColor

data class JGOPlaceholderDescription(val text: String, val color: HexColor)
