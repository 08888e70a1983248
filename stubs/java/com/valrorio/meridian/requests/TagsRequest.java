// Stand-in for the indoor-map SDK's asset-tag list request (GET /api/v1/apps/<app>/tags, paged).
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.tags.TagBeacon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TagsRequest extends MeridianJSONRequest {
    EditorKey appKey;

    @Override
    protected String path() { return "/api/v1/apps/" + appKey.getId() + "/tags"; }

    @Override
    protected Object parse(String response) throws Exception {
        JSONArray results = new JSONObject(response).getJSONArray("results");
        List<TagBeacon> tags = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) tags.add(TagBeacon.fromJSON(results.getJSONObject(i)));
        return tags;
    }

    public static class Builder extends MeridianRequest.Builder<Builder, List<TagBeacon>> {
        EditorKey appKey;

        public Builder setAppKey(EditorKey appKey) { this.appKey = appKey; return this; }

        public TagsRequest build() {
            TagsRequest r = with(new TagsRequest());
            r.appKey = appKey;
            return r;
        }
    }
}
