/*
 * Lazily yields a Report2 for each readable file in the repository's reports directory, and yields
 * nothing when that directory is missing or is not a directory.
 */
package com.calreren.sdk.report

import java.io.File
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<Report2>.iterateReports(repository: JGOAndroidReportRepository) {
    val dir = File(repository.reportsDir)
    if (!dir.exists() || !dir.isDirectory)
        return

    dir.listFiles().forEach { file ->
        if (file.isFile && file.canRead()) {
            try {
                val report = repository.readFromDisk(file)
                if (report != null)
                    yield(report)
            } catch (e: IllegalArgumentException) {
                // couldn't parse, delete
                repository.logger.error(JGOAndroidReportRepository.TAG, null) { "Couldn't parse '${file.name}': ${e.message}" }
                // Deleting the unparsable file keeps later iterations from hitting and logging it
                // again.
                file.delete()
            }
        }
    }
}
