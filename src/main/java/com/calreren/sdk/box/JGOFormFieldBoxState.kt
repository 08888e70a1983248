package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The saved value of a form field */
@Serializable
@SerialName("formfield")
data class JGOFormFieldBoxState(val value: String?) : JGOBoxInstanceState()
