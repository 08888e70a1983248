/*
 * Lazily builds a log line with the startup response's success flag when invoked.
 */
package com.calreren.sdk.network

import com.calreren.sdk.network.models.JGOStartupModel

class StartupResponseMessage(
    private val response: JGOStartupModel
) : () -> String {
    override fun invoke(): String = "Got startup response, success=${response.success}"

}
