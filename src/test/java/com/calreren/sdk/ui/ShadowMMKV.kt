package com.calreren.sdk.ui

import android.content.Context
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Test stand-in for MMKV, whose native library does not load on the JVM: each store is a map in
 * memory, with the calls the app's MmkvStore makes.
 */
@Implements(MMKV::class)
class ShadowMMKV {
    private val values = LinkedHashMap<String, String>()

    @Implementation
    fun encode(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values[key] = value
        return true
    }

    @Implementation
    fun decodeString(key: String): String? = values[key]

    @Implementation
    fun allKeys(): Array<String> = values.keys.toTypedArray()

    @Implementation
    fun removeValueForKey(key: String) {
        values.remove(key)
    }

    @Implementation
    fun clearAll() = values.clear()

    companion object {
        private val stores = HashMap<String, MMKV>()

        @JvmStatic
        @Implementation
        fun initialize(context: Context): String = "${context.filesDir}/mmkv"

        @JvmStatic
        @Implementation
        fun setLogLevel(level: MMKVLogLevel) {}

        @JvmStatic
        @Implementation
        fun mmkvWithID(id: String, rootPath: String?): MMKV = synchronized(stores) {
            stores.getOrPut("$rootPath/$id") {
                ReflectionHelpers.callConstructor(MMKV::class.java, ClassParameter.from(Long::class.javaPrimitiveType, 0L))
            }
        }
    }
}
