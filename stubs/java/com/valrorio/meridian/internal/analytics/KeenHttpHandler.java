// Stand-in for the indoor-map SDK's analytics transport: the Keen client's HTTP calls with the
// analytics access token as authorization; an unauthorized answer asks for a new token, and
// AccessTokenListener counts the retries in maxRetries.
package com.valrorio.meridian.internal.analytics;

import com.valrorio.meridian.requests.AnalyticsAccessTokenRequest;

import io.keen.client.java.http.Request;
import io.keen.client.java.http.Response;
import io.keen.client.java.http.UrlConnectionHttpHandler;

import java.io.IOException;

public class KeenHttpHandler extends UrlConnectionHttpHandler {
    public int maxRetries;

    @Override
    public Response execute(Request request) throws IOException {
        Request authorized = new Request(request.url, request.method, MeridianAnalytics.getAccessToken(),
                request.body, request.proxy, request.connectTimeout, request.readTimeout);
        Response response = super.execute(authorized);
        if (response.statusCode == 401) {
            MeridianAnalytics.accessToken = null;
            new AnalyticsAccessTokenRequest.Builder()
                    .setLocationId(MeridianAnalytics.locationId)
                    .setOrgId(MeridianAnalytics.orgId)
                    .setListener(new AccessTokenListener(this))
                    .build()
                    .sendRequest();
        }
        return response;
    }
}
