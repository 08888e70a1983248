/*
 * Holds a named SDK event, with optional string data, for registered observers.
 */
package com.calreren.sdk

data class JGOSDKEvent(val type: String, val data: String? = null)
