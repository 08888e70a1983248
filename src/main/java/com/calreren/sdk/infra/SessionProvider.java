/*
 * Single-method interface whose getSession returns a JGOLocale to any caller holding an
 * implementation.
 */
package com.calreren.sdk.infra;

public interface SessionProvider {
    JGOLocale getSession();
}
