package com.calreren.sdk.integration.xtremepush

private class ApiTokenCallback(private val extension: JGOXtremepushExtension) : () -> String {
    override fun invoke(): String = throw NullPointerException()
}
