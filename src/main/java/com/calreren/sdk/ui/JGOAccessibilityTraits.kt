/*
 * Pairs an optional label with a role: generic, link or button.
 */
package com.calreren.sdk.ui

data class JGOAccessibilityTraits(
    val label: String?,
    val role: Role,
) {
    enum class Role {
        GENERIC,
        LINK,
        BUTTON
    }
}
