/*
 * Function object returning the log line for building a new SDK.
 */
package com.calreren.sdk.keypr

class GetSdkBuildingMessage : () -> String {
    override fun invoke(): String = "getSdk(): Building new SDK"
}
