/*
 * Empty abstract generic base that SuccessResult extends, declaring no members.
 */
package com.calreren.sdk.integration;

public abstract class Result2<T> {
}
