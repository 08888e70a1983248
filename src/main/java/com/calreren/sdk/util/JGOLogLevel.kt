package com.calreren.sdk.util

/**
 * Severity of a log line, lowest first.
 */
enum class JGOLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
