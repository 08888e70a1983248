// Stand-in for the indoor-map SDK's sharing invite: its key and the link a friend opens.
package com.valrorio.meridian.locationsharing;

import org.json.JSONObject;

import java.io.Serializable;

public class Invite implements Serializable {
    private String key;
    private String shareUrl;

    public static Invite fromJSON(JSONObject json) {
        Invite invite = new Invite();
        invite.key = json.optString("id");
        invite.shareUrl = json.optString("share_url", null);
        return invite;
    }

    public String getKey() { return key; }
    public String getShareUrl() { return shareUrl; }
}
