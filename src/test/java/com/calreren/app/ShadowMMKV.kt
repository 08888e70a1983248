// Test stand-in for MMKV under Robolectric: the library's native store can't load on the JVM, so
// each MMKV instance keeps its strings in memory (only the members MmkvStore calls).
package com.calreren.app

import android.content.Context
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Replaces MMKV's native storage with a plain map per instance, held in values.
 */
@Implements(MMKV::class)
class ShadowMMKV {
    /**
     * mmkvWithID swaps in the map shared by all instances opened on the same path.
     */
    private var values: MutableMap<String, String> = mutableMapOf()

    @Implementation
    fun encode(key: String, value: String?): Boolean {
        // A null value deletes the key, so decodeString then returns null; the call always reports
        // success.
        if (value == null) values.remove(key) else values[key] = value
        return true
    }

    @Implementation
    fun decodeString(key: String): String? = values[key]

    /**
     * A copy of the keys, so later writes don't change the returned array.
     */
    @Implementation
    fun allKeys(): Array<String> = values.keys.toTypedArray()

    @Implementation
    fun removeValueForKey(key: String) {
        values.remove(key)
    }

    @Implementation
    fun clearAll() = values.clear()

    companion object {
        private val stores = mutableMapOf<String, MutableMap<String, String>>()

        @JvmStatic
        @Implementation
        fun initialize(context: Context): String = context.filesDir.path + "/mmkv"

        @JvmStatic
        @Implementation
        fun setLogLevel(level: MMKVLogLevel) {
        }

        @JvmStatic
        @Implementation
        fun mmkvWithID(id: String, rootPath: String?): MMKV = synchronized(stores) {
            val mmkv = ReflectionHelpers.callConstructor(
                MMKV::class.java,
                ClassParameter.from(Long::class.javaPrimitiveType, stores.size.toLong()),
            )
            Shadow.extract<ShadowMMKV>(mmkv).values = stores.getOrPut("$rootPath/$id") { mutableMapOf() }
            mmkv
        }
    }
}
