/*
 * Implements Loader with a load method that always returns null.
 */
package com.calreren.sdk.util;

public final class FunctionHolder<DataT, ReturnT> implements Loader<DataT, ReturnT> {
    @Override
    public final Object load() {
        return null;
    }
}
