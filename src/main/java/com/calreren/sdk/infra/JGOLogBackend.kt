/*
 * Maps each logger level to a platform log priority and prints the message, with the throwable's
 * stack trace appended on a new line when one is given.
 */
package com.calreren.sdk.infra

import android.util.Log
import com.calreren.sdk.util.JGOLogLevel

/**
 * Writes the logger's lines to the platform log.
 */
class JGOLogBackend(val isEnabled: Boolean = true) {
    fun write(level: JGOLogLevel, tag: String, message: String, throwable: Throwable?) {
        // Any level other than the four named here falls through to Log.ERROR.
        val priority = when (level) {
            JGOLogLevel.VERBOSE -> Log.VERBOSE
            JGOLogLevel.DEBUG -> Log.DEBUG
            JGOLogLevel.INFO -> Log.INFO
            JGOLogLevel.WARN -> Log.WARN
            else -> Log.ERROR
        }
        Log.println(priority, tag, if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}")
    }
}
