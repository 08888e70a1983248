package com.calreren.sdk.box

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Contains the scroll state for a scrollable box.
 */
@Serializable
@SerialName("scrollable")
public data class JGOScrollableBoxState(
    /** The x scroll position of the component */
    val scrollX: Float,
    /** The y scroll position of the component */
    val scrollY: Float,
) : JGOBoxInstanceState()
