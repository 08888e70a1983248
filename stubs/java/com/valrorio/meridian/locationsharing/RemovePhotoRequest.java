// Stand-in for the indoor-map SDK's RemovePhotoRequest (location-sharing REST: DELETE userPath() + "/image").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

public class RemovePhotoRequest extends SharingRequest {
    @Override
    protected int method() { return Request.Method.DELETE; }

    @Override
    protected String path() { return userPath() + "/image"; }

    @Override
    protected Object parse(String response) throws Exception { return Boolean.TRUE; }

    public static class Builder extends MeridianRequest.Builder<Builder, Boolean> {
        public RemovePhotoRequest build() {
            return with(new RemovePhotoRequest());
        }
    }
}
