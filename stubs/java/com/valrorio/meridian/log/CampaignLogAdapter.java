// Stand-in for the indoor-map SDK's campaign trigger log. The trigger engine is not available, so
// no trigger is ever recorded here and every campaign reads as never triggered.
package com.valrorio.meridian.log;

import java.util.HashMap;
import java.util.Map;

public final class CampaignLogAdapter {
    private static final CampaignLogAdapter SHARED = new CampaignLogAdapter();
    private final Map<String, String> lastTriggered = new HashMap<>();

    public static CampaignLogAdapter getShared() { return SHARED; }

    public synchronized String getLastTriggeredStringForCampaign(String campaignId) {
        String last = lastTriggered.get(campaignId);
        return last == null ? "Never triggered" : last;
    }
}
