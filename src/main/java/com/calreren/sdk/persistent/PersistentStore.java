/*
 * Merges the settings, scene state and location permission contracts into one store, and adds
 * resetAll and clearAll on top.
 */
package com.calreren.sdk.persistent;

public interface PersistentStore extends SettingsStore, PersistentSceneState, LocationPermissionStore {
    void resetAll();

    void clearAll();
}
