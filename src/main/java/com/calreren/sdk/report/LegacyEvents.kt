/*
 * Moves events from a legacy line-based file into the report sequence. Each line holding a
 * timestamp and a JSON payload with an "event" field becomes a Report2 stamped with the active
 * property's API key and the stored UUID. Malformed lines are skipped. The file is closed and
 * deleted in the finally block once reading ends, including after I/O or memory errors.
 */
package com.calreren.sdk.report

import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.property.JGOPropertyManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<Report2>.loadLegacyEventsFromDisk(
    repository: JGOAndroidReportRepository,
    propertyManager: JGOPropertyManager
) {
    val file = "${repository.context.filesDir}/report.txt"

    val f = File(file)
    if (!f.exists())
        return

    val key = propertyManager.activeProperty.apiKey
    val uuid = repository.settings.getString(JGOSettingKey.UUID)

    var r: BufferedReader? = null
    try {
        r = BufferedReader(FileReader(file))

        var eventString: String? = r.readLine()
        while (eventString != null) {
            try {
                // Example: "123_JGORS_{...}" gives two tokens. "123_JGORS_" drops its trailing
                // empty token and leaves one, so it is skipped, as are lines with the separator
                // repeated.
                val tokens: Array<String> = eventString.split("_JGORS_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (tokens.size == 2) {
                    val timestamp = tokens[0].toLong()
                    val data = tokens[1]

                    // parse the event string to make sure its a valid event
                    val event = repository.json.parseJsonObject(data)?.get("event")
                    if (event != null)
                        yield(Report2(timestamp, key, uuid, data, false))
                }
            } catch (_: Exception) {
            } finally {
                // Reading the next line in finally moves the loop on even when toLong or JSON
                // parsing throws, so a bad line cannot stall it.
                eventString = r.readLine()
            }
        }
    } catch (_: IOException) {
    } catch (_: OutOfMemoryError) {
        System.gc()
        repository.reports.logError(JGOReportEventType.DEBUG_MEMORY_ERROR, "Out of memory error loading EVENTs")
    } finally {
        try {
            r?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        f.delete()
    }
}
