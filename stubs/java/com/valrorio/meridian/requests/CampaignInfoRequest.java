// Stand-in for the indoor-map SDK's campaign list request (GET /api/v1/apps/<app>/campaigns).
package com.valrorio.meridian.requests;

import com.valrorio.meridian.campaigns.Campaign;
import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignInfoRequest extends MeridianJSONRequest {
    EditorKey appKey;

    @Override
    protected String path() { return "/api/v1/apps/" + appKey.getId() + "/campaigns"; }

    @Override
    protected Object parse(String response) throws Exception {
        JSONArray results = new JSONObject(response).getJSONArray("results");
        List<Campaign> campaigns = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) campaigns.add(Campaign.fromJSON(results.getJSONObject(i)));
        return campaigns;
    }

    public static class Builder extends MeridianRequest.Builder<Builder, List<Campaign>> {
        EditorKey appKey;

        public Builder setAppKey(EditorKey appKey) { this.appKey = appKey; return this; }

        public CampaignInfoRequest build() {
            CampaignInfoRequest r = with(new CampaignInfoRequest());
            r.appKey = appKey;
            return r;
        }
    }
}
