// Stand-in for the indoor-map SDK's CreateInviteRequest (location-sharing REST: POST userPath() + "/invites").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONObject;

public class CreateInviteRequest extends SharingRequest {
    @Override
    protected int method() { return Request.Method.POST; }

    @Override
    protected String path() { return userPath() + "/invites"; }

    @Override
    protected Object parse(String response) throws Exception { return Invite.fromJSON(new JSONObject(response)); }

    public static class Builder extends MeridianRequest.Builder<Builder, Invite> {
        public CreateInviteRequest build() {
            return with(new CreateInviteRequest());
        }
    }
}
