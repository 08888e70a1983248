/*
 * Keypr failures as a sealed exception type; check-in/out failure is one shared object.
 */
package com.calreren.sdk.keypr

sealed class JGOKeyprError : Exception() {
    object CheckInOutFailed : JGOKeyprError()
}
