// Stand-in for the indoor-map SDK's friend: a user who shares (or not) a location, from the
// sharing server's JSON (a user plus "sharing" and "location").
package com.valrorio.meridian.locationsharing;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends User {
    private boolean sharing;
    private Location location;

    public static Friend fromJSON(JSONObject json) throws JSONException {
        User user = User.fromJSON(json);
        Friend friend = new Friend();
        friend.setKey(user.getKey());
        friend.setFullName(user.getFullName());
        friend.setPhotoURL(user.getPhotoURL());
        friend.sharing = json.optBoolean("sharing", false);
        JSONObject location = json.optJSONObject("location");
        friend.location = location == null ? null : Location.fromJSON(location);
        return friend;
    }

    public boolean isSharing() { return sharing; }
    public Location getLocation() { return location; }
}
