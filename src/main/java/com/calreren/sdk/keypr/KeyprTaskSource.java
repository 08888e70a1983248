package com.calreren.sdk.keypr;

import com.calreren.sdk.util.FlowWrapper;

/**
 * Task state and result are exposed as FlowWrapper for observing; the other getters return plain
 * Object values that callers cast.
 */
public interface KeyprTaskSource {

    Object getKeyData();

    Object getError();

    FlowWrapper getTaskState();

    Object getStartTime();

    Object getUnlockStatus();

    FlowWrapper getResult();
}
