// Stand-in for the indoor-map SDK's GetInvitesRequest (location-sharing REST: GET userPath() + "/invites").
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public class GetInvitesRequest extends SharingRequest {
    @Override
    protected String path() { return userPath() + "/invites"; }

    @Override
    protected Object parse(String response) throws Exception { return invites(response); }

    public static class Builder extends MeridianRequest.Builder<Builder, java.util.List<Invite>> {
        public GetInvitesRequest build() {
            return with(new GetInvitesRequest());
        }
    }
}
