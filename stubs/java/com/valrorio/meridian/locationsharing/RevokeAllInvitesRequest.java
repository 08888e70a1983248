// Stand-in for the indoor-map SDK's RevokeAllInvitesRequest (location-sharing REST: DELETE userPath() + "/invites").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

public class RevokeAllInvitesRequest extends SharingRequest {
    @Override
    protected int method() { return Request.Method.DELETE; }

    @Override
    protected String path() { return userPath() + "/invites"; }

    @Override
    protected Object parse(String response) throws Exception { return Boolean.TRUE; }

    public static class Builder extends MeridianRequest.Builder<Builder, Boolean> {
        public RevokeAllInvitesRequest build() {
            return with(new RevokeAllInvitesRequest());
        }
    }
}
