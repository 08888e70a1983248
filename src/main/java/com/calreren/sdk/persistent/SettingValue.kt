package com.calreren.sdk.persistent

/**
 * A typed value to store under a JGOSettingKey. A null persisted value removes the setting.
 */
sealed class SettingValue {
    class BooleanValue(val persisted: Boolean?) : SettingValue()

    class IntValue(val persisted: Int?) : SettingValue()

    class LongValue(val persisted: Long?) : SettingValue()

    class FloatValue(val persisted: Float?) : SettingValue()

    class StringValue(val persisted: String?) : SettingValue()
}
