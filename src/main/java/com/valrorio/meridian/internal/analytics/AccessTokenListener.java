/*
 * Handles an analytics access-token response. It stores the token while analytics is active and
 * logs a session start, then either sends the queued events or drops them once the handler's retry
 * count has passed 3.
 */
package com.valrorio.meridian.internal.analytics;

import com.valrorio.meridian.requests.MeridianRequest;

public final class AccessTokenListener implements MeridianRequest.Listener<AnalyticsAccessToken>
{

    public final KeenHttpHandler handler;

    public AccessTokenListener (KeenHttpHandler httpHandler)
    {
        handler = httpHandler;
    }

    @Override
    public void onResponse(AnalyticsAccessToken analyticsAccessToken)
    {
        if (analyticsAccessToken != null) {

            String token = analyticsAccessToken.getAccessToken();

            if (MeridianAnalytics.isAnalyticsActive()) {
                MeridianAnalytics.accessToken = token;
            }

            MeridianAnalytics.logLifeCycleEvent("session_start", "Session Start");
            //Authorized, so send events now.
            if (handler.maxRetries <= 3) {
                // Starting from 0, the first four responses send the queue and raise the count to
                // 4. The fifth finds 4, resets it to 0 and clears the queue.
                handler.maxRetries = handler.maxRetries + 1;
                new MeridianAnalytics.sendQueueEvents().execute();
            } else {                    //Tried too many times, drop all events
                handler.maxRetries = 0;
                MeridianAnalytics.clearQueuedEvents();
            }
        }
    }
}
