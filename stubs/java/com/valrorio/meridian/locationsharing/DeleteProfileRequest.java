// Stand-in for the indoor-map SDK's DeleteProfileRequest (location-sharing REST: DELETE userPath()).
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

public class DeleteProfileRequest extends SharingRequest {
    @Override
    protected int method() { return Request.Method.DELETE; }

    @Override
    protected String path() { return userPath(); }

    @Override
    protected Object parse(String response) throws Exception { return null; }

    public static class Builder extends MeridianRequest.Builder<Builder, Object> {
        public DeleteProfileRequest build() {
            return with(new DeleteProfileRequest());
        }
    }
}
