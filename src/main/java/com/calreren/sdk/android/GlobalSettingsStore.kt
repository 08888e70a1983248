/*
 * Keeps two global settings, the active property code and a comma-joined list of strings stored as
 * 'supportedLocales'. They live in shared preferences that are encrypted from API 23 on and plain
 * below it.
 */
package com.calreren.sdk.android

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.calreren.sdk.util.DataUtils
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.persistent.KeyedStringListStore

@Suppress("DEPRECATION")
class GlobalSettingsStore(
    appContext: Application
) : KeyedStringListStore {

    private val preferences: SharedPreferences

    init {
        var pref: SharedPreferences? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pref =
                EncryptedSharedPreferences.create(
                    "secure-JGOGlobalSettings",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    appContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
        }
        // When the encrypted store exists, the plain 'JGOGlobalSettings' file is passed to
        // DataUtils.migratePreferences together with the encrypted one before the encrypted store
        // is used.
        if (pref != null) {
            DataUtils.migratePreferences(
                appContext.getSharedPreferences("JGOGlobalSettings", Context.MODE_PRIVATE),
                pref
            )
            preferences = pref
        } else {
            preferences = appContext.getSharedPreferences("JGOGlobalSettings", Context.MODE_PRIVATE)
        }
    }

    /**
     * commit writes synchronously, so the value is stored when this returns. A null code puts
     * null, which removes the entry.
     */
    @SuppressLint("ApplySharedPref")
    override fun setKey(value: PropertyCode?) {
        preferences.edit()
            .putString("activePropertyCode", value?.code)
            .commit()
    }

    @SuppressLint("ApplySharedPref")
    override fun setItems(value: List<String>) {
        preferences.edit()
            .putString("supportedLocales", value.joinToString(","))
            .commit()
    }

    /**
     * A missing or blank stored code reads as null.
     */
    override fun getKey(): PropertyCode? =
        preferences.getString("activePropertyCode", null)?.let {
            if (it.isBlank()) null else PropertyCode(it)
        }

    /**
     * Splits on commas, so ['en', 'de'] stored as 'en,de' reads back as both items. An item
     * containing a comma comes back as two items, and an empty list, stored as an empty string,
     * reads back as one empty string.
     */
    override fun getItems(): List<String> {
        val split = preferences.getString("supportedLocales", null) ?: return listOf()
        return split.split(",")
    }

    companion object {
        internal val ALPHABET =
            "abcdefghijklmnopqrstuvwxyzABCDEFGJKLMNPRSTUVWXYZ0123456789".toCharArray()
    }
}
