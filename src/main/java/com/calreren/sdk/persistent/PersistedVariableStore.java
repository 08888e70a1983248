/*
 * Keeps persisted variables per account key. getVariables returns them all keyed by VariableKey,
 * while the spec, value, update time and expiry are each written separately for one key.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.box.VariableKey;
import com.calreren.sdk.network.models.JGOValueModel;

import java.util.Map;

import com.calreren.sdk.property.PropertyCode;

public interface PersistedVariableStore {
    Map<VariableKey, JGOPersistedVariable> getVariables(PropertyCode accountKey);

    void persistSpec(PropertyCode accountKey, VariableKey key, JGOPersistedVariableSpec spec);

    void saveValue(PropertyCode accountKey, VariableKey key, JGOValueModel value);

    void setUpdated(PropertyCode accountKey, VariableKey key, long timestampMs);

    void setExpiry(PropertyCode accountKey, VariableKey key, long ms);

    /**
     * Unlike every other method here, clearVariables takes no account key.
     */
    void clearVariables();
}
