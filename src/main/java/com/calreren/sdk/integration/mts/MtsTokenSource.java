/*
 * Declares one method through which an implementation supplies a token as a String.
 */
package com.calreren.sdk.integration.mts;

public interface MtsTokenSource {
    String getToken();
}
