// Test stand-in for the device key store under Robolectric: AndroidKeyStore does not exist on the
// JVM, so the master key is only named and the encrypted preferences are the plain file of that name.
package com.calreren.app

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MasterKeys::class)
class ShadowMasterKeys {
    companion object {
        @JvmStatic
        @Implementation
        fun getOrCreate(spec: KeyGenParameterSpec): String = spec.keystoreAlias
    }
}

@Implements(EncryptedSharedPreferences::class)
class ShadowEncryptedSharedPreferences {
    companion object {
        @JvmStatic
        @Implementation
        fun create(
            fileName: String,
            masterKeyAlias: String,
            context: Context,
            keyScheme: EncryptedSharedPreferences.PrefKeyEncryptionScheme,
            valueScheme: EncryptedSharedPreferences.PrefValueEncryptionScheme,
        ): SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }
}
