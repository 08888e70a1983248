/*
 * Empty abstract generic base type with no members of its own.
 */
package com.calreren.sdk.integration.acres;

public abstract class AcresOutcome<T> {
}
