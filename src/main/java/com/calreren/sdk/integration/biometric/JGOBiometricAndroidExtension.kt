/*
 * Implements the biometric vault with an Android keystore AES key that needs user authentication.
 * store and retrieve each build a GCM cipher, unlock it through the platform biometric prompt, and
 * only then encrypt or decrypt. The IV and the ciphertext are kept Base64-encoded in private
 * shared preferences. Creating the extension makes it the vault the credential functions use.
 */
package com.calreren.sdk.integration.biometric

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The biometric extension as the loader creates it. Credentials are kept AES/GCM-encrypted in
 * shared preferences under an Android keystore key that only the platform biometric prompt unlocks.
 */
class JGOBiometricAndroidExtension(private val context: JGOAndroidExtensionContext) : JGOBiometricExtension(),
    BiometricVault {
    private val prefs = context.appContext.getSharedPreferences("biometric_credentials", Context.MODE_PRIVATE)

    init {
        // The most recently created extension becomes the vault for the credential actions.
        credentialVault = this
    }

    override suspend fun store(text: String): Boolean {
        // Encrypt mode gets a fresh random IV from the keystore on each store, so the IV is saved
        // with the data.
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key()) }
        if (!authenticate(cipher)) return false
        // Nothing is written unless the prompt succeeded, so a cancelled prompt leaves the earlier
        // credentials in place.
        prefs.edit()
            .putString(IV, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            .putString(DATA, Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP))
            .apply()
        return true
    }

    override suspend fun retrieve(): String? {
        val iv = prefs.getString(IV, null) ?: return null
        val data = prefs.getString(DATA, null) ?: return null
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The tag length is 128 bits. A changed ciphertext makes doFinal throw instead of
        // returning text.
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)))
        if (!authenticate(cipher)) return null
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)))
    }

    override fun delete() {
        // The keystore key is kept, so a later store reuses it.
        prefs.edit().remove(IV).remove(DATA).apply()
    }

    private fun key(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        // The key is created on first use. Because it requires user authentication, it only works
        // in a cipher the prompt has unlocked.
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE).apply {
            init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(true)
                    .build()
            )
        }.generateKey()
    }

    /** Shows the platform biometric prompt for the cipher; true once the user authenticated. */
    private suspend fun authenticate(cipher: Cipher): Boolean {
        // The platform BiometricPrompt exists from Android P, so older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val activity = context.activityInteractor.mainActivity ?: return false
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val cancel = CancellationSignal()
                // Cancelling the waiting coroutine dismisses the prompt.
                continuation.invokeOnCancellation { cancel.cancel() }
                val executor = activity.mainExecutor
                BiometricPrompt.Builder(activity)
                    .setTitle("Confirm it's you")
                    .setNegativeButton("Cancel", executor) { _, _ -> if (continuation.isActive) continuation.resume(false) }
                    .build()
                    .authenticate(BiometricPrompt.CryptoObject(cipher), cancel, executor,
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                continuation.resume(true)
                            }

                            // The isActive check avoids a second resume, e.g. after the Cancel
                            // button has already resumed with false. A single unrecognised attempt
                            // does not end the prompt.
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                if (continuation.isActive) continuation.resume(false)
                            }
                        })
            }
        }
    }

    companion object {
        private const val KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "biometric_credentials"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV = "iv"
        private const val DATA = "data"
    }
}
