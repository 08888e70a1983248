// Stand-in for the indoor-map SDK's AcceptInviteRequest (location-sharing REST: POST userPath() + "/invites/" + inviteKey + "/accept").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONObject;

public class AcceptInviteRequest extends SharingRequest {
    String inviteKey;

    @Override
    protected int method() { return Request.Method.POST; }

    @Override
    protected String path() { return userPath() + "/invites/" + inviteKey + "/accept"; }

    @Override
    protected Object parse(String response) throws Exception { return Friend.fromJSON(new JSONObject(response)); }

    public static class Builder extends MeridianRequest.Builder<Builder, Friend> {
        String inviteKey;
        public Builder setKey(String v) { inviteKey = v; return this; }
        public AcceptInviteRequest build() {
            AcceptInviteRequest r = with(new AcceptInviteRequest());
            r.inviteKey = inviteKey;
            return r;
        }
    }
}
