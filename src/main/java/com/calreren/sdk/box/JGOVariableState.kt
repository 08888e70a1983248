/*
 * Serializable snapshot of a scene variable's value and last update time, tagged "variable".
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOValueModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("variable")
data class JGOVariableState(val value: JGOValueModel, val lastUpdated: Long) : JGOBoxInstanceState()
