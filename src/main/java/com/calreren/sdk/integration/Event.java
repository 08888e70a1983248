/*
 * Empty abstract generic base that EventValue extends, carrying only its type parameter.
 */
package com.calreren.sdk.integration;

public abstract class Event<T> {
}
