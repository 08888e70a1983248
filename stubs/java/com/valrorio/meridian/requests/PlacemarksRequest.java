// Stand-in for the indoor-map SDK's PlacemarksRequest: java.util.List<Placemark> from the map server.
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlacemarksRequest extends MeridianJSONRequest {
    EditorKey mapKey;

    @Override
    protected String path() { return "/api/v1/maps/" + mapKey.getId() + "/placemarks"; }

    @Override
    protected Object parse(String response) throws Exception {
        JSONArray a = new JSONObject(response).getJSONArray("results");
        java.util.List<Placemark> out = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(new Placemark(a.getJSONObject(i), mapKey));
        return out;
    }

    public static class Builder extends MeridianRequest.Builder<Builder, java.util.List<Placemark>> {
        EditorKey mapKey;
        public Builder setMapKey(EditorKey k) { mapKey = k; return this; }
        public PlacemarksRequest build() {
            PlacemarksRequest r = with(new PlacemarksRequest());
            r.mapKey = mapKey;
            return r;
        }
    }
}
