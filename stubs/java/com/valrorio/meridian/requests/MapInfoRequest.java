// Stand-in for the indoor-map SDK's MapInfoRequest: MapInfo from the map server.
package com.valrorio.meridian.requests;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.MapInfo;
import org.json.JSONObject;

public class MapInfoRequest extends MeridianJSONRequest {
    EditorKey mapKey;

    @Override
    protected String path() { return "/api/v1/maps/" + mapKey.getId(); }

    @Override
    protected Object parse(String response) throws Exception { return new MapInfo(new JSONObject(response), mapKey.getParent()); }

    public static class Builder extends MeridianRequest.Builder<Builder, MapInfo> {
        EditorKey mapKey;
        public Builder setMapKey(EditorKey k) { mapKey = k; return this; }
        public MapInfoRequest build() {
            MapInfoRequest r = with(new MapInfoRequest());
            r.mapKey = mapKey;
            return r;
        }
    }
}
