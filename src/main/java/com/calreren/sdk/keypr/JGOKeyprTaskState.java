/*
 * Enumerates task states: not started, running, running a long time, succeeded or failed.
 */
package com.calreren.sdk.keypr;

public enum JGOKeyprTaskState {
    NOT_STARTED,
    IN_PROGRESS,
    IN_PROGRESS_FOR_LONG_TIME,
    SUCCESS,
    ERROR
}
