/*
 * Supplies the IGT extension with a connection over a new processor.
 */
package com.calreren.sdk.integration.igt

import androidx.annotation.Keep
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.igt.sdk.IGTEgmProcessor

@Keep
class JGOAndroidIGTExtension(context: JGOAndroidExtensionContext) : JGOIGTExtension() {
    /**
     * Each extension instance owns its own processor and connection.
     */
    override val connection = IGTConnection(IGTEgmProcessor(), context.base.logger)
}
