/*
 * Lazily formats the log message for an opened push as "onOpen(message)".
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOPushMessage

private class OpenPushLogMessage(
    private val message: JGOPushMessage
) : () -> String {
    override fun invoke(): String = "onOpen($message)"
}
