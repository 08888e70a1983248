// Stand-in for the indoor-map SDK's analytics access token ({"access_token": ...}).
package com.valrorio.meridian.internal.analytics;

public class AnalyticsAccessToken {
    private final String accessToken;

    public AnalyticsAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getAccessToken() { return accessToken; }
}
