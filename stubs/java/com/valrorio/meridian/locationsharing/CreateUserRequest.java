// Stand-in for the indoor-map SDK's CreateUserRequest (location-sharing REST: POST "/api/sharing/users").
package com.valrorio.meridian.locationsharing;

import com.android.volley.Request;
import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONObject;

public class CreateUserRequest extends SharingRequest {
    String fullName;
    String password;

    @Override
    protected int method() { return Request.Method.POST; }

    @Override
    protected String path() { return "/api/sharing/users"; }

    @Override
    protected String body() {
        try { return new JSONObject().put("full_name", fullName).put("password", password).toString(); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    @Override
    protected Object parse(String response) throws Exception { return User.fromJSON(response); }

    public static class Builder extends MeridianRequest.Builder<Builder, User> {
        String fullName;
        String password;
        public Builder setFullName(String v) { fullName = v; return this; }
        public Builder setPassword(String v) { password = v; return this; }
        public CreateUserRequest build() {
            CreateUserRequest r = with(new CreateUserRequest());
            r.fullName = fullName;
            r.password = password;
            r.user = null;
            return r;
        }
    }
}
