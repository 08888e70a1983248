/*
 * Persists each report as its own file under the app's files directory, with the timestamp, API
 * key and session key encoded in the file name. save writes a report's file and addListener
 * deletes it, and each records the outcome in the report's onDisk flag. readFromDisk rebuilds a
 * Report2 from a file's name and its UTF-8 content. The two sequence methods run nothing until the
 * returned sequence is consumed.
 */
package com.calreren.sdk.report

import android.app.Application
import android.content.Context
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.SettingsRepository
import com.calreren.sdk.property.JGOPropertyManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

class JGOAndroidReportRepository internal constructor(
    appContext: Application,
    val settings: SettingsRepository,
    val reports: JGOReports,
    val json: JGOJsonSerialization,
    val logger: JGOLogger,
) : ReportPublisher {
    val context: Context = appContext

    val reportsDir: String
        get() = "${context.filesDir}/reports"

    companion object {
        const val TAG = "b"

        /**
         * Deletes children before the directory itself, because File.delete does not remove a
         * directory that still has entries.
         */
        fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                file.list().forEach { child ->
                    deleteRecursively(File(file, child))
                }
            }
            file.delete()
        }

        /**
         * Builds e.g. jgo-1700-key-sess.rep for timestamp 1700, apiKey key and sessionKey sess. A
         * null session key is written as the literal null, which readFromDisk turns back into
         * null.
         */
        fun fileNameFor(report: Report2): String = buildString {
            append("jgo")
            append("-")
            append(report.timestamp)
            append("-")
            append(report.apiKey)
            append("-")
            append(report.sessionKey ?: "null")
            append(".rep")
        }
    }

    fun readFromDisk(file: File): Report2? {
        val fileName = file.name
        val prefix = "jgo"
        val suffix = ".rep"
        if (fileName == null || !fileName.startsWith(prefix) || !fileName.endsWith(suffix)) {
            throw IllegalArgumentException("Couldn't parse: '$fileName'")

        }
        // For jgo-1700-key-sess.rep this leaves -1700-key-sess, which splits into an empty first
        // part plus three fields, hence the check for exactly four parts. A key that contains a
        // dash adds parts and is rejected.
        val core = fileName.substring(prefix.length, fileName.length - suffix.length) /* '-ts-apiKey-sessionKey' */
        // Trailing empty parts are dropped, so an empty session key leaves three parts and fails
        // the check below.
        val split = core.split(Regex(Pattern.quote("-"))).dropLastWhile { it.isEmpty() }.toTypedArray()
        require(split.size == 4) {
            "Couldn't parse: '$fileName' split got: ${split.size}, not 4"
        }

        val timestamp = try {
            split[1].toLong()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("Couldn't parse: '$fileName': ${e.message}")

        }
        val apiKey = split[2]
        val sessionKey = split[3].takeUnless { it == "null" }

        var result: Report2? = null
        var stream: FileInputStream? = null
        // Read failures are logged and give null, unlike the name-format errors above, which
        // throw.
        try {
            stream = FileInputStream(file)
            val bytes = ByteArray(file.length().toInt())
            stream.read(bytes)
            stream.close()
            result = Report2(
                timestamp = timestamp,
                apiKey = apiKey,
                sessionKey = sessionKey,
                report = String(bytes, StandardCharsets.UTF_8),
                onDisk = true
            )
        } catch (e: Exception) {
            logger.error("b", null) { "readFromDisk() failed: ${e.stackTraceToString()}" }
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                logger.error("b", null) { "readFromDisk() close failed: ${e.stackTraceToString()}" }
            }
        }
        return result
    }

    /**
     * Acts only on reports that are on disk. A missing directory or file counts as deleted, so
     * onDisk stays true only when an existing file could not be removed.
     */
    override fun addListener(report: Report2) {
        if (!report.onDisk) {
            return
        }

        val deleted = with(File(reportsDir)) {
            when {
                !exists() || !isDirectory -> true // file doesn't exist or it's a file accidentally
                else -> File(this, fileNameFor(report)).let { fileForReport ->
                    when {
                        fileForReport.exists() -> fileForReport.delete()
                        else -> true // file already deleted
                    }
                }
            }
        }
        report.onDisk = !deleted
    }

    override fun save(report: Report2) {
        if (report.onDisk) {
            return
        }

        var success = false
        var fileOut: FileOutputStream? = null

        // Only an exception here aborts the save. A mkdir that merely returns false shows up when
        // opening the file below fails.
        val dir = try {
            File(reportsDir).also {
                // create dir if it doesn't exist
                if (!it.exists() || !it.isDirectory) {
                    it.mkdir()
                }
            }
        } catch (e: Exception) {
            logger.error("b", null) { "save() dir failed: ${e.stackTraceToString()}" }
            report.onDisk = false
            return
        }

        try {
            fileOut = FileOutputStream(File(dir, fileNameFor(report)))
            // A null report text makes this write throw, which is caught and leaves onDisk false.
            fileOut.write(report.report?.toByteArray())
            success = true
        } catch (e: Exception) {
            logger.error("b", null) { "save() failed: ${e.stackTraceToString()}" }
        } finally {
            try {
                fileOut?.close()
            } catch (e: Exception) {
                logger.error("b", null) { "save() close failed: ${e.stackTraceToString()}" }
            }
        }

        report.onDisk = success
    }

    /**
     * Lazy: the work is handed to a same-named function given this repository, and only when the
     * sequence is consumed.
     */
    override fun iterateReports(): Sequence<Report2> = sequence {
        iterateReports(this@JGOAndroidReportRepository)
    }

    override fun clearListeners() {
        val dir = File(reportsDir)
        if (!dir.exists()) {
            return
        }
        Companion.deleteRecursively(dir)
    }

    override fun loadLegacyEventsFromDisk(propertyManager: JGOPropertyManager): Sequence<Report2> = sequence {
        loadLegacyEventsFromDisk(this@JGOAndroidReportRepository, propertyManager)
    }
}
