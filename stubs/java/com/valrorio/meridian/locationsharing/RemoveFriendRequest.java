// Stand-in for the indoor-map SDK's RemoveFriendRequest (location-sharing REST: DELETE userPath() + "/friends/" + friendKey).
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

public class RemoveFriendRequest extends SharingRequest {
    String friendKey;

    @Override
    protected int method() { return Request.Method.DELETE; }

    @Override
    protected String path() { return userPath() + "/friends/" + friendKey; }

    @Override
    protected Object parse(String response) throws Exception { return Boolean.TRUE; }

    public static class Builder extends MeridianRequest.Builder<Builder, Boolean> {
        String friendKey;
        public Builder setFriendKey(String v) { friendKey = v; return this; }
        public RemoveFriendRequest build() {
            RemoveFriendRequest r = with(new RemoveFriendRequest());
            r.friendKey = friendKey;
            return r;
        }
    }
}
