package com.calreren.sdk.property

/**
 * What the host app configures: the property it starts with and the ones the user may switch to.
 * settingsConfig is handed to the settings repository.
 */
class AppConfig(
    val appProperty: JGOProperty,
    val switchableProperties: List<JGOProperty> = emptyList(),
    val shouldUseContextTabWidget: Boolean = false,
    val settingsConfig: Boolean = false,
)
