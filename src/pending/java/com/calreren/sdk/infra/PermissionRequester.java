/*
 * Requests one permission suspend-style with an Enum result, and can be reset.
 */
package com.calreren.sdk.infra;

import kotlin.coroutines.Continuation;

public interface PermissionRequester {
    void reset();

    Enum requestPermission(JGOAppPermission permission, Continuation continuation);
}
