/*
 * Opens the shared-preferences settings database for a given account key and returns that concrete
 * type.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.android.JGOSharedPreferencesSettingsDatabase;

import com.calreren.sdk.property.PropertyCode;

public interface SettingsDatabaseFactory {
    JGOSharedPreferencesSettingsDatabase openDatabase(PropertyCode key);
}
