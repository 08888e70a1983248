/*
 * Keeps the Acuant configuration in step with the scene globals and builds an adapter over the
 * Acuant camera. On every globals change the config is read again and the globals binding is run.
 * createAdapter then reads that config, so a username global must have been seen before it is
 * called.
 */
package com.calreren.sdk.integration.acuant

import com.acuant.acuantcamera.AcuantCamera
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.util.observeEach

/**
 * Takes the Acuant credentials and endpoints from the scene globals and captures through the
 * Acuant camera.
 */
class JGOAndroidAcuantExtension(context: JGOAndroidExtensionContext) : JGOAcuantExtension() {
    init {
        context.base.sceneGlobals.notifier.observeEach { globals ->
            config.value = readConfig(globals)
            JGOAcuantGlobalsBinding(this).invoke(globals)
        }
    }

    private fun readConfig(globals: SceneGlobals): JGOAcuantConfig? {
        // Each setting is the global ACUANT_<name>. A missing or blank value counts as unset, e.g.
        // an ACUANT_PASSWORD of "  " gives null.
        fun global(name: String) = globals.getValue2("ACUANT_$name")?.toString()?.takeIf { it.isNotBlank() }
        // Without a username no config is kept, and a later createAdapter then throws on its
        // non-null assertion.
        val username = global("USERNAME") ?: return null
        return JGOAcuantConfig(
            username, global("PASSWORD"), global("SUBSCRIPTION_ID"), global("FRM_ENDPOINT"),
            global("MEDISCAN_ENDPOINT"), global("ASSUREID_ENDPOINT"), global("PASSIVE_LIVENESS_ENDPOINT"),
            global("ACAS_ENDPOINT"), global("OZONE_ENDPOINT"),
        )
    }

    override suspend fun createAdapter(): JGOAcuantAdapter {
        val credentials = config.value!!
        AcuantCamera.initialize(credentials.username, credentials.password, credentials.subscriptionId)
        return object : JGOAcuantAdapter {
            override suspend fun captureDocument(sharpnessThreshold: Int, glareThreshold: Int, options: CaptureOptions) =
                AcuantCamera.captureDocument()?.let { JGOAcuantAdapter.DocumentCapture(it.sharpness, it.glare, it.base64) }

            override suspend fun captureSelfie(options: CaptureOptions) = AcuantCamera.captureFace()
        }
    }
}
