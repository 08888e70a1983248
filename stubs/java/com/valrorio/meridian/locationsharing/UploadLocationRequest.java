// Stand-in for the indoor-map SDK's UploadLocationRequest (location-sharing REST: PUT userPath() + "/location").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONObject;

public class UploadLocationRequest extends SharingRequest {
    boolean sharing = true;

    @Override
    protected int method() { return Request.Method.PUT; }

    @Override
    protected String path() { return userPath() + "/location"; }

    @Override
    protected String body() {
        try { return new JSONObject().put("sharing", sharing).toString(); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    @Override
    protected Object parse(String response) throws Exception { return null; }

    public static class Builder extends MeridianRequest.Builder<Builder, Object> {
        boolean sharing = true;
        User owner;
        public Builder setUser(User v) { owner = v; return this; }
        public Builder setSharing(boolean v) { sharing = v; return this; }
        public UploadLocationRequest build() {
            UploadLocationRequest r = with(new UploadLocationRequest());
            if (owner != null) r.user = owner;
            r.sharing = sharing;
            return r;
        }
    }
}
