package com.calreren.sdk.network

/** Builds the client version string: "name (build) os/version/model" */
class JGONetworkHeadersClientVersion2(
    /** The [JGONetworkHeaders] instance that this function came from */
    private val headers: JGONetworkHeaders
) : () -> String {
    /**
     * Example: name App, build 42, OS Android 14, model M1 gives "App (42) Android/14/M1".
     */
    override fun invoke(): String =
        "${headers.platform.appName} (${headers.platform.appBuild}) " +
            "${headers.platform.osName}/${headers.platform.osVersion}/${headers.platform.deviceModel}"
}
