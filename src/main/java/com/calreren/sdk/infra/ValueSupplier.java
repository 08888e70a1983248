/*
 * Single-method interface returning an untyped Object, which leaves any cast to the caller.
 */
package com.calreren.sdk.infra;

public interface ValueSupplier {
    Object getValue();
}
