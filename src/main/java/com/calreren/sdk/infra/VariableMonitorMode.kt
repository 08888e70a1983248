package com.calreren.sdk.infra

/** How the variable monitor runs; the app runs it in the default mode. */
enum class VariableMonitorMode {
    Default,
}
