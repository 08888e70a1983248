/*
 * Enumerates unlock outcomes and keeps a revoked-key failure apart from other failures.
 */
package com.calreren.sdk.keypr;

public enum JGOKeyprUnlockResult {
    UNLOCK_SUCCESS,
    UNLOCK_FAIL,
    UNLOCK_FAIL_KEY_REVOKED
}
