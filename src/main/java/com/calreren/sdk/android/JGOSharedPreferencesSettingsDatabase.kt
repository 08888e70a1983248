/*
 * Stores SDK settings in Android SharedPreferences and encrypts the string values of a small set
 * of sensitive keys with AES. Building an instance loads the salt property. If no salt is stored,
 * it creates and saves one, then re-encrypts sensitive values from an older format whose key bytes
 * legacyKey derives. Reads go through readPref, which returns null for absent or wrongly typed
 * entries; getString then decrypts sensitive values with a key built from the package name and the
 * salt. setSettings writes a whole map through one editor and one commit, encrypting sensitive
 * strings on the way in.
 */
package com.calreren.sdk.android

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import android.util.Base64
import com.calreren.sdk.persistent.JGOSettingKey
import com.calreren.sdk.persistent.SettingValue
import com.calreren.sdk.persistent.SettingsRepository
import com.calreren.sdk.util.DataUtils
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class JGOSharedPreferencesSettingsDatabase(
    private val context: Application,
    private val preferences: SharedPreferences,
) : SettingsRepository {
    companion object {
        /**
         * Only string values under these keys are encrypted on write and decrypted on read; every
         * other key is stored and returned as given.
         */
        private val sensitiveKeys = setOf(
            JGOSettingKey.PLAYER_ID,
            JGOSettingKey.SESSION_KEY,
        )
    }

    /**
     * Runs once, when the instance is built, so the salt and any migration are in place before the
     * first read or write.
     */
    private val salt: ByteArray = run {
        var salt = preferences.getString(JGOSettingKey.SALT.key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }
        if (salt == null) {
            val spec = SecureRandom()
            salt = ByteArray(32)
            spec.nextBytes(salt)
            // The salt is committed before the migration edit, as a separate write.
            preferences.edit().putString(JGOSettingKey.SALT.key, Base64.encodeToString(salt, Base64.NO_WRAP)).commit()

            // Re-encrypt the sensitive values, stored under the package-derived key, with the new salt.
            val key = DataUtils.md5Hex(context.packageName)
            // Results are collected first so that all migrated values are written by one editor
            // and one commit.
            val migrated = LinkedHashMap<JGOSettingKey, String?>()
            for (setting in sensitiveKeys) {
                // Absent or blank values are skipped and left untouched.
                val value = readPref<String?>(
                    read = SharedPreferences::getString,
                    key = setting.key,
                    defaultValue = null,
                )?.takeIf { it.isNotBlank() } ?: continue
                val legacySpec = SecretKeySpec(legacyKey(key), "AES")
                // A value that fails to decode or decrypt becomes "", and encrypt turns "" into
                // null.
                val clearText = try {
                    decryptHex(value, legacySpec)
                } catch (e: Exception) {
                    ""
                }
                // The local salt is passed explicitly because the salt property is not assigned
                // until this initializer returns.
                migrated[setting] = encrypt(clearText, salt)
            }
            val migratedEdit = preferences.edit()
            for ((setting, encoded) in migrated) {
                // A null result is passed to putString, which SharedPreferences treats as removing
                // the entry.
                migratedEdit.putString(setting.key, encoded)
            }
            migratedEdit.commit()
        }
        salt
    }

    /**
     * Builds the key from the MD5 hex of the package name and the stored salt via
     * DataUtils.deriveAesKey. Any failure, including bad hex or a wrong key, yields "".
     */
    private fun String.decrypt(): String {
        val key = DataUtils.md5Hex(context.packageName)
        return try {
            decryptHex(this, DataUtils.deriveAesKey(key, salt))
        } catch (e: Exception) {
            ""
        }
    }

    /** Decodes a hex string and decrypts it with AES. */
    private fun decryptHex(encrypted: String, spec: SecretKeySpec): String {
        // Reads two hex digits per byte, and an odd trailing character is ignored; for example,
        // "0aff" gives two bytes, 0x0a and 0xff.
        val size = encrypted.length / 2
        val bytes = ByteArray(size)
        for (i in 0 until size) {
            val start = i * 2
            // Parsing "ff" gives 255, which toByte stores as -1; a non-hex pair throws, and both
            // callers catch that.
            bytes[i] = Integer.valueOf(encrypted.substring(start, start + 2), 16).toByte()
        }
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, spec)
        return String(cipher.doFinal(bytes), Charsets.UTF_8)
    }

    /** Derives the 16-byte AES key of the older format from a SHA-1 based generator seeded with [password]. */
    private fun legacyKey(password: String): ByteArray {
        val seed = password.toByteArray(Charsets.UTF_8)
        // A new generator is created on each call, so the same password always gives the same 16
        // key bytes.
        val random = Sha1Prng()
        // If the generator has already produced output, the five words saved in copies are put
        // back at buffer index 82 before seeding.
        if (random.state == 2) {
            System.arraycopy(random.copies, 0, random.buffer, 82, 5)
        }
        random.state = 1
        if (seed.isNotEmpty()) {
            val words = random.buffer
            val last = seed.size - 1
            // words[81] counts bytes already buffered, modulo 64. Its value divided by 4 gives the
            // word to fill next, and its value modulo 4 gives the byte position inside that word.
            val count = words[81]
            var wordIndex = count shr 2
            var byteInWord = count and 3
            // For example, a count of 0 and a 10-byte seed give word 0, byte 0, and a new count of
            // 10.
            words[81] = (count + last + 1) and 0x3f
            run fill@{
                var index = 0
                // This first finishes a partly filled word. Each byte is placed big-endian, so
                // byte position 2 lands in bits 8 to 15.
                if (byteInWord != 0) {
                    while (index <= last && byteInWord < 4) {
                        words[wordIndex] = ((seed[index].toInt() and 0xff) shl ((3 - byteInWord) shl 3)) or words[wordIndex]
                        byteInWord++
                        index++
                    }
                    // Once the sixteenth word is complete, the block is hashed and filling
                    // restarts at word 0.
                    if (byteInWord == 4 && ++wordIndex == 16) {
                        Sha1Prng.computeHash(words)
                        wordIndex = 0
                    }
                    if (index > last) return@fill
                }
                // For 10 bytes starting at index 0, two full words are packed here and 2 bytes
                // remain for the tail.
                val fullWords = (last - index + 1) shr 2
                for (n in 0 until fullWords) {
                    words[wordIndex] = ((seed[index].toInt() and 0xff) shl 24) or
                        ((seed[index + 1].toInt() and 0xff) shl 16) or
                        ((seed[index + 2].toInt() and 0xff) shl 8) or
                        (seed[index + 3].toInt() and 0xff)
                    index += 4
                    if (++wordIndex >= 16) {
                        Sha1Prng.computeHash(words)
                        wordIndex = 0
                    }
                }
                val remaining = last - index + 1
                if (remaining != 0) {
                    // The tail bytes are packed into the top of one word, so bytes 8 and 9 become
                    // b8 shl 24 or b9 shl 16.
                    var word = (seed[index].toInt() and 0xff) shl 24
                    if (remaining != 1) {
                        word = word or ((seed[index + 1].toInt() and 0xff) shl 16)
                        if (remaining != 2) {
                            word = word or ((seed[index + 2].toInt() and 0xff) shl 8)
                        }
                    }
                    words[wordIndex] = word
                }
            }
            // The running seed length later supplies the bit length that is written into the
            // padding.
            random.seedLength += seed.size.toLong()
        }

        val keyBytes = ByteArray(16)
        synchronized(random) {
            val words = random.buffer
            val count = words[81]
            // For a count of 10 this gives hashIndex 4; words from hashIndex + 3 up to 17 are then
            // cleared.
            val hashIndex = if (count == 0) 0 else (count + 7) shr 2
            if (random.state == 0) {
                throw IllegalStateException("No seed supplied!")
            }
            if (random.state == 1) {
                System.arraycopy(words, 82, random.copies, 0, 5)
                for (n in hashIndex + 3 until 18) {
                    words[n] = 0
                }
                // The bit length is the seed length times 8, plus 64, so 144 for a 10-byte seed.
                // It goes into words 14 and 15 only while fewer than 48 bytes are buffered.
                val bits = (random.seedLength shl 3) + 64L
                if (words[81] < 48) {
                    words[14] = (bits ushr 32).toInt()
                    words[15] = bits.toInt()
                } else {
                    random.copies[19] = (bits ushr 32).toInt()
                    random.copies[20] = bits.toInt()
                }
                // An output index of 20 marks the 20-byte output buffer as empty, so filled starts
                // at 0.
                random.outputIndex = 20
            }
            random.state = 2
            // Bytes left over in the output buffer are used first, up to 16 of them.
            var filled = 20 - random.outputIndex
            if (filled >= 16) {
                filled = 16
            }
            if (filled > 0) {
                System.arraycopy(random.output, random.outputIndex, keyBytes, 0, filled)
                random.outputIndex += filled
            } else {
                filled = 0
            }
            if (filled < 16) {
                // The byte count modulo 4 chooses how the 64-bit counter is spliced after the last
                // partial word, using the tables indexed by that value.
                val extra = words[81] and 3
                do {
                    val counter = random.counter
                    if (extra == 0) {
                        words[hashIndex] = (counter ushr 32).toInt()
                        words[hashIndex + 1] = counter.toInt()
                        words[hashIndex + 2] = Sha1Prng.END_FLAGS[0]
                    } else {
                        words[hashIndex] = words[hashIndex] or
                            (Sha1Prng.MASK[extra].toLong() and (counter ushr Sha1Prng.RIGHT1[extra])).toInt()
                        words[hashIndex + 1] = (counter ushr Sha1Prng.RIGHT2[extra]).toInt()
                        words[hashIndex + 2] =
                            ((counter shl Sha1Prng.LEFT[extra]) or Sha1Prng.END_FLAGS[extra].toLong()).toInt()
                    }
                    // With more than 48 bytes buffered, the padding spans a second block. That
                    // block is hashed from copies[5..20], while the first block is saved and
                    // restored through copies[21..36].
                    if (words[81] > 48) {
                        random.copies[5] = words[16]
                        random.copies[6] = words[17]
                    }
                    Sha1Prng.computeHash(words)
                    if (words[81] > 48) {
                        System.arraycopy(words, 0, random.copies, 21, 16)
                        System.arraycopy(random.copies, 5, words, 0, 16)
                        Sha1Prng.computeHash(words)
                        System.arraycopy(random.copies, 21, words, 0, 16)
                    }
                    // The counter advances on each 20-byte round, so every round hashes different
                    // input.
                    random.counter++
                    var outIndex = 0
                    // The five words from index 82 are written big-endian into the 20 output
                    // bytes.
                    for (n in 0 until 5) {
                        val word = words[n + 82]
                        val output = random.output
                        output[outIndex] = (word ushr 24).toByte()
                        output[outIndex + 1] = (word ushr 16).toByte()
                        output[outIndex + 2] = (word ushr 8).toByte()
                        output[outIndex + 3] = word.toByte()
                        outIndex += 4
                    }
                    random.outputIndex = 0
                    // The amount taken is the smaller of what the key still needs and 20. Starting
                    // from 0, one round copies 16 bytes and the loop ends.
                    var toCopy = 16 - filled
                    if (20 < toCopy) {
                        toCopy = 20
                    }
                    if (toCopy > 0) {
                        System.arraycopy(random.output, 0, keyBytes, filled, toCopy)
                        filled += toCopy
                        random.outputIndex += toCopy
                    }
                } while (filled < 16)
            }
        }
        return keyBytes
    }

    /**
     * Null or empty input gives null, and an encryption failure gives "". getString treats a
     * stored blank value as absent.
     */
    fun encrypt(input: String?, salt: ByteArray): String? {
        if (input.isNullOrEmpty()) return null

        val key = DataUtils.md5Hex(context.packageName)
        return try {
            DataUtils.encryptAes(key, input, salt)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Because presence is checked first, callers get null for a missing key or a value of another
     * type instead of the default they pass.
     */
    fun <T> readPref(
        read: (SharedPreferences, String, T) -> T,
        key: String,
        defaultValue: T,
    ): T? {
        if (preferences.contains(key)) {
            try {
                return read(preferences, key, defaultValue)
            } catch (e: ClassCastException) {
            }
        }
        return null
    }

    /**
     * Sensitive values that are blank read as null. All others are decrypted, and any failure
     * comes back as "".
     */
    override fun getString(key: JGOSettingKey): String? {
        val stored = readPref<String?>(
            read = SharedPreferences::getString,
            key = key.key,
            defaultValue = null,
        ) ?: return null
        return if (key in sensitiveKeys) {
            if (stored.isBlank()) null else stored.decrypt()
        } else {
            stored
        }
    }

    /**
     * Every entry is staged on one editor. A null persisted value removes the key, and commit
     * writes the whole batch synchronously on the calling thread.
     */
    @SuppressLint("ApplySharedPref")
    override fun setSettings(map: Map<JGOSettingKey, SettingValue>) {
        val edit = preferences.edit()
        map.forEach { (key, value) ->
            when (value) {
                is SettingValue.BooleanValue ->
                    if (value.persisted == null) {
                        edit.remove(key.key)
                    } else {
                        edit.putBoolean(key.key, value.persisted)
                    }
                is SettingValue.IntValue ->
                    if (value.persisted == null) {
                        edit.remove(key.key)
                    } else {
                        edit.putInt(key.key, value.persisted)
                    }
                is SettingValue.LongValue ->
                    if (value.persisted == null) {
                        edit.remove(key.key)
                    } else {
                        edit.putLong(key.key, value.persisted)
                    }
                is SettingValue.StringValue -> {
                    if (value.persisted == null) {
                        edit.remove(key.key)
                    } else {
                        // An empty sensitive string encrypts to null, and putString then removes
                        // the entry.
                        val encoded = if (key in sensitiveKeys) {
                            encrypt(value.persisted, salt)
                        } else {
                            value.persisted
                        }
                        edit.putString(key.key, encoded)
                    }
                }
                is SettingValue.FloatValue ->
                    if (value.persisted == null) {
                        edit.remove(key.key)
                    } else {
                        edit.putFloat(key.key, value.persisted)
                    }
            }
        }
        edit.commit()
    }

    /**
     * The default passed here never reaches the caller, because readPref returns null when the key
     * is absent.
     */
    override fun getBoolean(key: JGOSettingKey): Boolean? =
        readPref(
            read = SharedPreferences::getBoolean,
            key = key.key,
            defaultValue = false,
        )

    override fun getFloat(key: JGOSettingKey): Float? =
        readPref(
            read = SharedPreferences::getFloat,
            key = key.key,
            defaultValue = Float.NaN,
        )

    override fun getInt(key: JGOSettingKey): Int? =
        readPref(
            read = SharedPreferences::getInt,
            key = key.key,
            defaultValue = 0,
        )

    override fun getLong(key: JGOSettingKey): Long? =
        readPref(
            read = SharedPreferences::getLong,
            key = key.key,
            defaultValue = 0L,
        )
}
