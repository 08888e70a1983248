/*
 * Generic key-value store scoped by account key. Single values are read and removed one key at a
 * time, while writes come in bulk from a map. clear takes no account key.
 */
package com.calreren.sdk.persistent;

import java.util.Map;

import com.calreren.sdk.property.PropertyCode;

public interface KeyValueStore<ValueT> {
    ValueT getValue(PropertyCode accountKey, String key);

    void putAll(PropertyCode accountKey, Map<String, ? extends ValueT> entries);
    void removeValue(PropertyCode accountKey, String key);
    void clear();
}
