/*
 * Declares the serializable sealed base type for box instance state.
 */
package com.calreren.sdk.box

import kotlinx.serialization.Serializable

@Serializable
sealed class JGOBoxInstanceState
