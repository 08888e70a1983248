/*
 * Runtime exception for failed JsLite lookups that exposes the given message unchanged.
 */
package com.calreren.sdk.jslite

class JGOJsLookupError(override val message: String) : RuntimeException(message)
