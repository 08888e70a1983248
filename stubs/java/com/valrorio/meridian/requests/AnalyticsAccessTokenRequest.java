// Stand-in for the indoor-map SDK's analytics token request
// (GET /api/v1/analytics/token?location_id=..&org_id=..).
package com.valrorio.meridian.requests;

import com.valrorio.meridian.internal.analytics.AnalyticsAccessToken;

import org.json.JSONObject;

public class AnalyticsAccessTokenRequest extends MeridianJSONRequest {
    String locationId;
    String orgId;

    @Override
    protected String path() {
        return "/api/v1/analytics/token?location_id=" + (locationId == null ? "" : locationId)
                + "&org_id=" + (orgId == null ? "" : orgId);
    }

    @Override
    protected Object parse(String response) throws Exception {
        return new AnalyticsAccessToken(new JSONObject(response).getString("access_token"));
    }

    public static class Builder extends MeridianRequest.Builder<Builder, AnalyticsAccessToken> {
        String locationId;
        String orgId;

        public Builder setLocationId(String locationId) { this.locationId = locationId; return this; }
        public Builder setOrgId(String orgId) { this.orgId = orgId; return this; }

        public AnalyticsAccessTokenRequest build() {
            AnalyticsAccessTokenRequest r = with(new AnalyticsAccessTokenRequest());
            r.locationId = locationId;
            r.orgId = orgId;
            return r;
        }
    }
}
