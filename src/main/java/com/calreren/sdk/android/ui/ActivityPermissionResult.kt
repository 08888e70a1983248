/*
 * Holds one permission-request callback's code, permission names and grant results, and compares
 * and hashes the two arrays by their contents instead of by reference.
 */
package com.calreren.sdk.android.ui

data class ActivityPermissionResult(
    val requestCode: Int,
    val permissions: Array<String>,
    val grantResults: IntArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActivityPermissionResult

        if (requestCode != other.requestCode) return false
        // Two results whose arrays hold equal elements count as equal even when they are separate
        // array instances.
        if (!permissions.contentEquals(other.permissions)) return false
        if (!grantResults.contentEquals(other.grantResults)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = requestCode
        result = 31 * result + permissions.contentHashCode()
        result = 31 * result + grantResults.contentHashCode()
        return result
    }
}
