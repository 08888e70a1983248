package com.calreren.sdk.persistent;

import com.calreren.sdk.android.JGOSharedPreferencesSettingsDatabase;

import keys.PropertyCode;

public interface SettingsDatabaseFactory {
    /**
     * Opens a shared-preferences settings database for the given property code.
     */
    JGOSharedPreferencesSettingsDatabase openDatabase(PropertyCode key);
}
