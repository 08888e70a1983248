/*
 * Supplies the warning logged when connect is called while a connection is already active.
 */
package com.calreren.sdk.integration.acres

object ConnectIgnoredLambda : () -> String {
    override operator fun invoke(): String = "Ignoring connect request, a connection is alreadu active"
}
