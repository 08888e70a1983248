/*
 * Holds a list of strings together with the account key it belongs to, each behind its own getter
 * and setter.
 */
package com.calreren.sdk.persistent;

import java.util.List;

import com.calreren.sdk.property.PropertyCode;

public interface KeyedStringListStore {
    void setItems(List<String> values);

    List<String> getItems();

    void setKey(PropertyCode key);

    PropertyCode getKey();
}
