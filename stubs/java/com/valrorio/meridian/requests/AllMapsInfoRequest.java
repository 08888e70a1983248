// Stand-in for the indoor-map SDK's AllMapsInfoRequest: java.util.List<MapInfo> from the map server.
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllMapsInfoRequest extends MeridianJSONRequest {
    EditorKey appKey;

    @Override
    protected String path() { return "/api/v1/apps/" + appKey.getId() + "/maps"; }

    @Override
    protected Object parse(String response) throws Exception {
        JSONArray a = new JSONObject(response).getJSONArray("results");
        java.util.List<MapInfo> out = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(new MapInfo(a.getJSONObject(i), appKey));
        return out;
    }

    public static class Builder extends MeridianRequest.Builder<Builder, java.util.List<MapInfo>> {
        EditorKey appKey;
        public Builder setAppKey(EditorKey k) { appKey = k; return this; }
        public AllMapsInfoRequest build() {
            AllMapsInfoRequest r = with(new AllMapsInfoRequest());
            r.appKey = appKey;
            return r;
        }
    }
}
