/*
 * Describes a credential that exposes its key, label, secret and expiry values.
 */
package com.calreren.sdk.integration.zaplox;

public interface ZaploxCredential {
    ZaploxKey getKey();
    String getLabel();
    Object getSecret();
    Object getExpiry();
}
