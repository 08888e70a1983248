/*
 * Serializable snapshot of a pager's shown page index, tagged "pager".
 */
package com.calreren.sdk.box

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("pager")
data class JGOPagerBoxState(val page: Int) : JGOBoxInstanceState()
