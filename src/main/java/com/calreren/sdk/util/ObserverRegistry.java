/*
 * Declares a single operation for registering an observer of the given type.
 */
package com.calreren.sdk.util;

public interface ObserverRegistry<ObserverT> {
    void addObserver(ObserverT observer);
}
