/*
 * Stores one value per JGOActionType in an insertion-ordered map, writing under a ReentrantLock.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.actiondata.JGOActionType;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class ActionDataStore {

    public final ReentrantLock lock = new ReentrantLock();
    public LinkedHashMap valuesByType = new LinkedHashMap<>();

    public ActionDataStore() {

    }

    public final void put(JGOActionType typeKey, Object value) {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        // The unlock sits in finally, so a put that throws cannot leave the lock held; a second
        // put for the same type replaces the value but keeps the key's original position in the
        // map.
        try {
            valuesByType.put(typeKey, value);
            Unit unit = Unit.INSTANCE;
        } finally {
            reentrantLock.unlock();
        }
    }

}
