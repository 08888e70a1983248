/*
 * Message supplier that SceneGlobalsHandler logs when the incoming token equals the stored one.
 */
package com.calreren.sdk.integration.medallia

val TokenUnchangedMessage: () -> String = { "Medallia SDK token unchanged" }
