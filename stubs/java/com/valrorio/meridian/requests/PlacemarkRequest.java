// Stand-in for the indoor-map SDK's PlacemarkRequest: Placemark from the map server.
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import org.json.JSONObject;

public class PlacemarkRequest extends MeridianJSONRequest {
    String placemarkId;
    EditorKey appKey;
    EditorKey mapKey;

    @Override
    protected String path() { return "/api/v1/placemarks/" + placemarkId; }

    @Override
    protected Object parse(String response) throws Exception {
        JSONObject o = new JSONObject(response);
        return new Placemark(o, mapKey != null ? mapKey : new EditorKey(o.optString("map"), appKey));
    }

    public static class Builder extends MeridianRequest.Builder<Builder, Placemark> {
        String placemarkId;
        EditorKey appKey;
        EditorKey mapKey;
        public Builder setPlacemarkID(String id) { placemarkId = id; return this; }
        public Builder setAppKey(EditorKey k) { appKey = k; return this; }
        public Builder setMapKey(EditorKey k) { mapKey = k; return this; }
        public PlacemarkRequest build() {
            PlacemarkRequest r = with(new PlacemarkRequest());
            r.placemarkId = placemarkId;
            r.appKey = appKey;
            r.mapKey = mapKey;
            return r;
        }
    }
}
