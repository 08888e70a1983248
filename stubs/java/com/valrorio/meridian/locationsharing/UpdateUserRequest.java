// Stand-in for the indoor-map SDK's UpdateUserRequest (location-sharing REST: PUT userPath()).
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

public class UpdateUserRequest extends SharingRequest {
    User update;

    @Override
    protected int method() { return Request.Method.PUT; }

    @Override
    protected String path() { return userPath(); }

    @Override
    protected String body() { return update.toJSON(); }

    @Override
    protected Object parse(String response) throws Exception { return User.fromJSON(response); }

    public static class Builder extends MeridianRequest.Builder<Builder, User> {
        User update;
        public Builder setUser(User v) { update = v; return this; }
        public UpdateUserRequest build() {
            UpdateUserRequest r = with(new UpdateUserRequest());
            r.update = update;
            return r;
        }
    }
}
