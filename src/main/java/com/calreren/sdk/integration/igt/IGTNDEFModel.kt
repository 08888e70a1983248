package com.calreren.sdk.integration.igt

import kotlinx.serialization.Serializable

/** The IGT payload of an NFC tag: the data the processor starts its BLE link with. */
@Serializable
data class IGTNDEFModel(val data: String)
