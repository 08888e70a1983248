package com.calreren.sdk.persistent;

import java.util.Map;

public interface SettingsRepository {
    /**
     * Takes settings as a map keyed by JGOSettingKey; getString reads one back as a string.
     */
    void setSettings(Map<JGOSettingKey, ? extends SettingValue> value);

    String getString(JGOSettingKey key);

    /** The typed reads give null for a missing setting or one stored as another type. */
    Boolean getBoolean(JGOSettingKey key);

    Integer getInt(JGOSettingKey key);

    Long getLong(JGOSettingKey key);

    Float getFloat(JGOSettingKey key);
}
