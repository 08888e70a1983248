/*
 * Persists maps of Serializable values as Java-serialized files in the app's files directory, one
 * file per property code and key. Writes and reads go through AtomicFile, so a failed write leaves
 * the earlier contents in place. load moves a file from the older '<key>.ser' location, which has
 * no property code, to the new name on first access.
 */
package com.calreren.sdk.android

import android.app.Application
import androidx.core.util.AtomicFile
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.persistent.JGOPersistentStore
import com.calreren.sdk.property.PropertyCode
import java.io.File
import java.io.IOException
import java.io.NotSerializableException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class FileKeyValueStore(
    private val application: Application,
    private val logger: JGOLogger
) : JGOPersistentStore {
    /**
     * Deletes this key's files under every property code by matching the '-<key>.ser' and
     * '-<key>.ser.bak' suffixes. For key 'unused_variables', 'X-unused_variables.ser' matches, but
     * the legacy 'unused_variables.ser' does not.
     */
    override fun remove(key: String) {
        val dir = application.filesDir
        dir.list().forEach { child ->
            if (child.endsWith("-$key.ser", ignoreCase = false) ||
                child.endsWith("-$key.ser.bak", ignoreCase = false)
            ) {
                File(dir, child).delete()
            }
        }
    }

    /**
     * Removes the file together with the '.new' and '.bak' files that AtomicFile may leave beside
     * it.
     */
    override fun delete(propertyCode: PropertyCode, key: String) {
        try {
            val target = File(filePath(propertyCode, key))
            val replacement = File(target.path + ".new")
            val backup = File(target.path + ".bak")

            target.delete()
            replacement.delete()
            backup.delete()
        } catch (e: IOException) {
            throw JGOPersistentStore.IOException(e)
        }
    }

    override fun save(propertyCode: PropertyCode, key: String, data: Map<String, Serializable>) {
        try {
            val target = File(filePath(propertyCode, key))
            val atomicFile = AtomicFile(target)

            val fileOutputStream = atomicFile.startWrite()
            @Suppress("TooGenericExceptionCaught")
            try {
                ObjectOutputStream(fileOutputStream).use {
                    it.writeObject(data)
                }
            } catch (e: Exception) {
                // Any failure while serializing discards the partial new file and keeps the
                // previous contents.
                atomicFile.failWrite(fileOutputStream)
                throw e
            }
            atomicFile.finishWrite(fileOutputStream)
        } catch (e: NotSerializableException) {
            // NotSerializableException extends IOException, so this clause must come before the
            // next one to pass that exception on unwrapped.
            throw e
        } catch (e: IOException) {
            throw JGOPersistentStore.IOException(e)
        }
    }

    @Throws(JGOPersistentStore.IOException::class, ClassNotFoundException::class)
    override fun load(propertyCode: PropertyCode, key: String): Map<String, Serializable?>? {
        try {
            val file = File(filePath(propertyCode, key))
            if (!file.exists()) {
                // try legacy location
                val legacyFile = File("${application.filesDir}/$key.ser")
                if (!legacyFile.exists()) {
                    return null
                }
                // If the rename fails, the error is only logged; openRead then finds no file, and
                // its IOException is rethrown wrapped.
                if (!legacyFile.renameTo(file)) {
                    logger.reportError(RuntimeException("Couldn't rename legacy file: ${legacyFile.path} -> ${file.path}"))
                }
            }
            // restores a leftover ".bak" file and drops an unfinished ".new" file before reading
            return AtomicFile(file).openRead().use { stream ->
                ObjectInputStream(stream).use {
                    @Suppress("UNCHECKED_CAST")
                    it.readObject() as Map<String, Serializable?>
                }
            }
        } catch (e: IOException) {
            throw JGOPersistentStore.IOException(e)
        }
    }

    private fun filePath(propertyCode: PropertyCode, key: String): String =
        "${application.filesDir}/$propertyCode-$key.ser"
}
