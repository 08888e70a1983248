/*
 * Collects independent helpers: loading file bytes either from a data URI or through a
 * ResourceLoader, moving SharedPreferences entries into a second store, AES encryption with a
 * PBKDF2-derived key, and MD5 hex digests. The only call between them is encryptAes relying on
 * deriveAesKey, so the same passphrase and salt are needed to reproduce a key.
 */
package com.calreren.sdk.util

import android.content.SharedPreferences
import kotlin.io.encoding.Base64
import com.calreren.sdk.infra.ResourceLoader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object DataUtils {
    /**
     * A data URI supplies its own filename parameter; any other string is passed to loadBytes and
     * paired with the text after its last '/', or null when that is blank, e.g. "img/logo.png"
     * gives "logo.png" and "img/" gives null.
     */
    fun parseFileData(
        fileUri: String,
        fileSystem: ResourceLoader,
        base64: Base64,
    ): Pair<String?, ByteArray> {

        return DataUri.parse(fileUri)?.let { dataUri ->
            Pair(dataUri.fileName, dataUri.data)
        } ?: run {
            fileSystem.loadBytes(fileUri)
        }.let { data ->
            Pair(fileUri.substringAfterLast("/").takeUnless { it.isBlank() }, data)
        }
    }

    fun migratePreferences(local: SharedPreferences, secure: SharedPreferences) {
        val all = local.all
        if (all.isNotEmpty()) {
            val editor = secure.edit()
            // Values of types other than these six are not copied, and non-String set elements are
            // dropped.
            all.forEach { (key, value) ->
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is String -> editor.putString(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
            // The source is cleared only after the target commit succeeds, so a failed commit
            // leaves the original entries in place.
            if (editor.commit()) {
                local.edit().clear().commit()
            }
        }
    }

    fun encryptAes(key: String, cleartext: String, salt: ByteArray): String {
        val spec = deriveAesKey(key, salt)
        val bytes = Cipher.getInstance("AES").also { it.init(Cipher.ENCRYPT_MODE, spec) }
            .doFinal(cleartext.encodeToByteArray())
        // Writes two uppercase hex digits per byte, high nibble first; masking with 0xF makes a
        // negative byte such as -1 come out as "FF".
        return StringBuilder(bytes.size * 2).also {
            bytes.forEach { b ->
                it.append("0123456789ABCDEF"[b.toInt() shr 4 and 0xF])
                it.append("0123456789ABCDEF"[b.toInt() and 0xF])
            }
        }.toString()
    }

    fun deriveAesKey(passphrase: String, salt: ByteArray): SecretKeySpec {
        // PBKDF2-HMAC-SHA1 with 1000 iterations and a 256-bit length yields a 32-byte AES key.
        val iterations = 1000
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(passphrase.toCharArray(), salt, iterations, 256))
        return SecretKeySpec(key.encoded, "AES")
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex digits; Locale.US keeps the digits
     * ASCII, and a missing MD5 provider surfaces as an unchecked RuntimeException.
     */
    fun md5Hex(origStr: String): String {
        val md = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }

        md.update(origStr.encodeToByteArray())
        val digest = md.digest()
        return buildString {
            for (b: Byte in digest) {
                append("%02x".format(Locale.US, b.toInt() and 0xFF))
            }
        }
    }
}
