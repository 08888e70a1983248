/*
 * Final, empty subclass of Result2 with no fields beyond its type parameter.
 */
package com.calreren.sdk.integration;

public final class SuccessResult<T> extends Result2<T> {
}
