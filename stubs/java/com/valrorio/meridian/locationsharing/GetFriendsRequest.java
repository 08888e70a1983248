// Stand-in for the indoor-map SDK's GetFriendsRequest (location-sharing REST: GET userPath() + "/friends" + (mapId == null ? "" : "?app_id=" + appId + "&map_id=" + mapId + "&x=" + x + "&y=" + y)).
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public class GetFriendsRequest extends SharingRequest {
    String appId;
    String mapId;
    String x;
    String y;

    @Override
    protected String path() { return userPath() + "/friends" + (mapId == null ? "" : "?app_id=" + appId + "&map_id=" + mapId + "&x=" + x + "&y=" + y); }

    @Override
    protected Object parse(String response) throws Exception { return friends(response); }

    public static class Builder extends MeridianRequest.Builder<Builder, java.util.List<Friend>> {
        String appId;
        String mapId;
        String x;
        String y;
        public Builder setAppId(String v) { appId = v; return this; }
        public Builder setMapId(String v) { mapId = v; return this; }
        public Builder setX(String v) { x = v; return this; }
        public Builder setY(String v) { y = v; return this; }
        public GetFriendsRequest build() {
            GetFriendsRequest r = with(new GetFriendsRequest());
            r.appId = appId;
            r.mapId = mapId;
            r.x = x;
            r.y = y;
            return r;
        }
    }
}
