/*
 * Exposes unlock as a FlowWrapper of JGOKeyprUnlockResult values rather than one returned value.
 */
package com.calreren.sdk.keypr;

import com.calreren.sdk.util.FlowWrapper;

public interface KeyprUnlocker {
    FlowWrapper<JGOKeyprUnlockResult> unlock();
}
