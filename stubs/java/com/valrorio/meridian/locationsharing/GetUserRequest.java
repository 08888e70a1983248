// Stand-in for the indoor-map SDK's GetUserRequest (location-sharing REST: GET userPath()).
package com.valrorio.meridian.locationsharing;

import com.valrorio.meridian.requests.MeridianRequest;

public class GetUserRequest extends SharingRequest {
    @Override
    protected String path() { return userPath(); }

    @Override
    protected Object parse(String response) throws Exception { return User.fromJSON(response); }

    public static class Builder extends MeridianRequest.Builder<Builder, User> {
        public GetUserRequest build() {
            return with(new GetUserRequest());
        }
    }
}
