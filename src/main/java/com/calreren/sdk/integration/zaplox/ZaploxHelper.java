/*
 * Declares a final class with no fields or methods, so it carries no state.
 */
package com.calreren.sdk.integration.zaplox;

public final class ZaploxHelper {}
