/*
 * Builds the aggregate's extension list at construction by instantiating each named class through
 * reflection, in list order, skipping classes absent from the build. Each class is tried first
 * with a constructor taking the extension context, then with its no-argument constructor, and
 * every name is logged as loaded or not found. Because the aggregate returns the first non-null
 * action or share handler, the order of extensionClassNames decides which extension wins when
 * several answer.
 */
package com.calreren.sdk.infra

/**
 * Maintains a list of our extensions, initializing them through reflection
 */
class JGOAndroidExtensions(
    extensionContext: JGOAndroidExtensionContext
) : JGOAggregateExtension(loadExtensions(extensionContext)) {
    companion object {
        /**
         * Names missing from the classpath are skipped, so one list serves builds that bundle any
         * subset of these extensions.
         */
        val extensionClassNames = listOf(
            "com.calreren.gtconnect.JGOAndroidGTConnectExtension",
            "com.calreren.sdk.unity.JGOUnityExtension",
            "com.calreren.sdk.integration.igt.JGOAndroidIGTExtension",
            "com.calreren.sdk.openkey.JGOOpenKeyExtension",
            "com.calreren.sdk.keypr.JGOKeyprAndroidExtension",
            "com.calreren.sdk.location.beacons.JGOAndroidBeaconsExtension",
            "com.calreren.sdk.integration.biometric.JGOBiometricAndroidExtension",
            "com.calreren.sdk.integration.medallia.JGOMedalliaAndroidExtension",
            "com.calreren.sdk.integration.sgconnect.JGOSGConnectAndroidExtension",
            "com.calreren.sdk.integration.appsflyer.JGOAppsFlyerAndroidExtension",
            "com.calreren.sdk.integration.zendesk.JGOAndroidZendeskChatExtension",
            "com.calreren.sdk.integration.mts.JGOAndroidMTSExtension",
            "com.calreren.sdk.integration.meridian.JGOMeridianAndroidExtension",
            "com.calreren.sdk.integration.zaplox.JGOAndroidZaploxExtension",
            "com.calreren.sdk.integration.axs.JGOAndroidAXSExtension",
            "com.calreren.app.OssLicensesExtension",
            "com.calreren.sdk.integration.xtremepush.JGOAndroidXtremepushAdapter",
            "com.calreren.sdk.integration.acuant.JGOAndroidAcuantExtension",
            "com.calreren.sdk.integration.virdee.JGOAndroidVirdeeExtension",
            "com.calreren.sdk.integration.firebase.JGOAndroidFirebaseAnalyticsExtension",
            "com.calreren.sdk.inspector.JGOLocalInspectorExtension",
            "com.calreren.sdk.integration.firebase.JGOAndroidRemoteInspectorExtension",
            "com.calreren.sdk.integration.facebook.JGOAndroidFacebookExtension",
        )

        /**
         * Returns only the extensions that were constructed; the list is empty if none of the
         * named classes are present.
         */
        private fun loadExtensions(extensionContext: JGOAndroidExtensionContext): List<ActionHost> {
            val logger = extensionContext.base.logger
            val loadedExtensions: MutableList<ActionHost> = mutableListOf()
            extensionClassNames.forEach { extensionClassName ->
                var ext: ActionHost? = null
                try {
                    // A ClassNotFoundException here leaves ext null, which is treated as the
                    // not-bundled case.
                    val clazz = Class.forName(extensionClassName)
                    // A NoSuchMethodException means there is no constructor taking the context, so
                    // the no-argument constructor is used instead.
                    ext = try {
                        clazz
                            .getConstructor(JGOAndroidExtensionContext::class.java)
                            .newInstance(extensionContext) as ActionHost
                    } catch (e: NoSuchMethodException) {
                        // Reflection errors from either constructor, or a failed cast for a class
                        // that is not a ActionHost, are not caught and abort construction.
                        clazz.newInstance() as ActionHost
                    }
                } catch (x: ClassNotFoundException) {
                    // extension is not bundled in this build
                }

                // Every name gets exactly one log line, whether or not it loaded.
                if (ext == null) {
                    logger.info("JGOExtensions") { "Didn't find extension: $extensionClassName" }
                } else {
                    logger.info("JGOExtensions") { "Extension loaded: $extensionClassName" }
                }
                // Only non-null instances are added, so the aggregate never holds an entry for a
                // missing extension.
                ext?.let { loadedExtensions.add(it) }
            }
            return loadedExtensions
        }
    }
}
