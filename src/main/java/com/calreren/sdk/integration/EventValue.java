/*
 * Final, empty subclass of Event with the same type parameter and no fields.
 */
package com.calreren.sdk.integration;

public final class EventValue<T> extends Event<T> {
}
