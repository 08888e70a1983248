/*
 * One load operation; its result is an untyped Object regardless of ReturnT.
 */
package com.calreren.sdk.util;

public interface Loader<DataT, ReturnT> {
    Object load();
}
