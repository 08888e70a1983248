package com.calreren.sdk.persistent;

import java.util.Map;

public interface SettingsRepository {
    /**
     * Takes settings as a map keyed by JGOSettingKey; getString reads one back as a string.
     */
    void setSettings(Map<JGOSettingKey, ? extends SettingValue> value);

    String getString(JGOSettingKey key);
}
