/*
 * Covers the server address, minimum server version, account key, secure flag, user session key,
 * patron and player ids, debug and force-upgrade flags, and a network request id source. Some
 * values can be written but have no getter here, such as the minimum version and the force-upgrade
 * flag.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.property.PropertyCode;

/**
 * Account settings and credentials; getLastResetKey returns the same value as getResetKey.
 */
public interface SettingsStore {

    String getPatronIdOrEmpty();

    String getServer();

    void setServerMinimumVersion(String minimumVersion);

    PropertyCode getAccountKey();

    void setAccountKey(PropertyCode key);

    boolean isSecure();

    void setSecure(boolean secure);

    String getUserSessionKey();

    void setUserSessionKey(String value);

    void ensureSettingsLoaded();

    String getPlayerId();

    void savePatronId(String patronId);

    String getLastResetKey();

    void setServer(String server);

    void clearCredentials();

    boolean isDebugEnabled();

    void setDebugEnabled(boolean enabled);

    void setForceUpgradeRequired(boolean required);

    /**
     * This is a method rather than a plain getter; each call returns a long request id.
     */
    long nextNetworkRequestId();

    String getResetKey();

    void setResetKey(String resetKey);

    void clearPlayerId();
}
