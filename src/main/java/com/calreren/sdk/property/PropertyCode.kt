package com.calreren.sdk.property

/**
 * Short code naming a property (a resort) on the content server. Stores and caches are kept per
 * code, and file names use its text, so toString gives the bare code.
 */
data class PropertyCode(val code: String) {
    override fun toString(): String = code
}
