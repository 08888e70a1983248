/*
 * Configures a client's ContentNegotiation so JSON request and response bodies are converted with
 * kotlinx.serialization.
 */
package com.calreren.sdk.network

import com.calreren.sdk.parsers.JGOJsonSerialization
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter

/**
 * Registers JSON content negotiation using the SDK's shared Json instance.
 */
object JGOHttpClientJsonConfig : (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        // Only application/json is registered here, and field encoding and decoding follow
        // whatever settings the shared Json instance carries.
        config.register(
            ContentType.Application.Json,
            KotlinxSerializationConverter(
                JGOJsonSerialization.json
            )
        )
    }
}
