// Stand-in base for the indoor-map SDK's location-sharing REST calls: <APIBaseUri>/api/sharing/...
// with Basic auth "key:password" of the current user.
package com.valrorio.meridian.locationsharing;

import android.util.Base64;

import com.valrorio.meridian.requests.MeridianRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class SharingRequest extends MeridianRequest {
    User user = LocationSharing.shared().getCurrentUser();

    String userPath() { return "/api/sharing/users/" + user.getKey(); }

    @Override
    protected String authorization() {
        return user == null ? null : "Basic " + Base64.encodeToString(user.getCredentials().getBytes(), Base64.NO_WRAP);
    }

    static List<Friend> friends(String response) throws JSONException {
        JSONArray a = new JSONObject(response).getJSONArray("results");
        List<Friend> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(Friend.fromJSON(a.getJSONObject(i)));
        return out;
    }

    static List<Invite> invites(String response) throws JSONException {
        JSONArray a = new JSONObject(response).getJSONArray("results");
        List<Invite> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(Invite.fromJSON(a.getJSONObject(i)));
        return out;
    }
}
