/*
 * Pairs a JGODate with a JGOTime, printed as JGODateTime.
 */
package com.calreren.sdk.util

data class DateTime(
    val date: JGODate,
    val time: JGOTime,
) {
    override fun toString(): String = "JGODateTime(date=$date, time=$time)"
}
