/*
 * Acts as a connection factory that creates a device connection on the given extension, and only
 * when connect calls it.
 */
package com.calreren.sdk.integration.acres

class ConnectDeviceLambda(
    private val extension: JGOAcresExtension,
) : () -> JGOAcresExtension.Connection {
    override operator fun invoke(): JGOAcresExtension.Connection = extension.DeviceConnection()
}
