/*
 * Stores fences and beacons for each account key, as maps keyed by string id. Loads and saves work
 * one account at a time. clearAll takes no key, so its scope is not tied to a single account.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.location.beacons.JGOBeacon;
import com.calreren.sdk.location.fences.JGOFence;

import java.util.HashMap;
import java.util.Map;

import com.calreren.sdk.property.PropertyCode;

public interface GeofenceStore {

    Map<String, JGOFence> loadFences(PropertyCode accountKey);

    HashMap<String, JGOBeacon> loadBeacons(PropertyCode accountKey);

    void clearAll();

    void saveBeacons(PropertyCode accountKey, HashMap<String, JGOBeacon> result);

    void saveFences(PropertyCode accountKey, Map<String, ? extends JGOFence> result);
}
