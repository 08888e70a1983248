/*
 * Holds one report's text with its timestamp, API key and session key, plus a mutable onDisk flag.
 * Equality, hashing and ordering use only the four immutable fields, so changing onDisk never
 * changes how a report compares or hashes.
 */
package com.calreren.sdk.report

class Report2(
    val timestamp: Long,
    val apiKey: String?,
    val sessionKey: String?,
    val report: String?,
    var onDisk: Boolean
) : Comparable<Report2> {

    /**
     * Orders by timestamp, then apiKey, sessionKey and report text, with a null string sorting
     * before any non-null one. For example, timestamps 5 and 7 decide the order at once, while
     * equal timestamps fall through to the keys.
     */
    override fun compareTo(other: Report2): Int {
        var result = timestamp.compareTo(other.timestamp)
        if (result == 0) {
            result = apiKey.compareToNullable(other.apiKey)
            if (result == 0) {
                result = sessionKey.compareToNullable(other.sessionKey)
                if (result == 0) {
                    result = report.compareToNullable(other.report)
                }
            }
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Report2) {
            return false
        }

        return timestamp == other.timestamp &&
            apiKey == other.apiKey &&
            sessionKey == other.sessionKey &&
            report == other.report
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + (apiKey?.hashCode() ?: 0)
        result = 31 * result + (sessionKey?.hashCode() ?: 0)
        result = 31 * result + (report?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Report(onDisk=$onDisk, report=$report, sessionKey=$sessionKey, apiKey=$apiKey)"
    }

    companion object {
        private fun String?.compareToNullable(other: String?): Int {
            return if (this == null) {
                if (other == null) 0 else -1
            } else if (other == null) {
                1
            } else {
                this.compareTo(other)
            }
        }
    }
}
