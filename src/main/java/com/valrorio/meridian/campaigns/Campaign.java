/*
 * Builds campaign records from a JSON object and holds them as public mutable fields with getter
 * and setter pairs. fromJSON reads the plain settings first, then sorts the "beacons" array into
 * the enter or exit list according to "beacon_type", and finally copies per-beacon RSSI trigger
 * levels into a map. Equality and hashing rest only on the key, so two campaigns with the same key
 * count as one in sets and maps whatever their other fields hold.
 */
package com.valrorio.meridian.campaigns;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaign {

    public String title;
    public String message;
    public String targetUrl;
    public String type;
    public Date startDate;
    public Date endDate;
    public String ruleString;
    public boolean onEnter;
    /**
     * Stays null until fromJSON or setKey assigns it; equals, hashCode and toString all
     * dereference it, so it must be set before any of them is called.
     */
    public EditorKey key = null;
    public boolean alwaysBroadcast = false;
    public boolean active = false;
    public boolean allday = false;
    public ArrayList<String> enterBeacons = new ArrayList<>();
    public ArrayList<String> exitBeacons = new ArrayList<>();
    /**
     * Raw map that fromJSON fills with String keys and Integer values; getRSSIThreshold hands it
     * out as Map<String,Integer> without any check.
     */
    public HashMap rssiThreshold = new HashMap();

    static {
        MeridianLogger.forTag("Campaign");
    }

    /**
     * Absent fields fall back to empty strings or the stated defaults through the opt methods, so
     * missing keys raise no JSON exception; startDate and endDate are never set here and stay
     * null.
     */
    public static Campaign fromJSON(JSONObject json) {
        Campaign campaign;
        campaign = new Campaign();
        campaign.setKey(EditorKey.forApp(json.optString("id")));
        campaign.setTitle(json.optString("title"));
        campaign.setMessage(json.optString("message"));
        campaign.setTargetUrl(json.optString("target_url"));
        campaign.setType(json.optString("type", "passive"));
        campaign.setAlwaysBroadcast(json.optBoolean("always_broadcast", false));
        campaign.setActive(json.optBoolean("active", false));
        campaign.setAllday(json.optBoolean("allday", false));
        // All-day campaigns skip the rule text, so their ruleString stays null.
        if (!campaign.getAllday()) {
            campaign.setRuleString(json.optString("rrule_text"));
        }
        // Any beacon_type other than these two values leaves both lists empty and onEnter false.
        if (json.optString("beacon_type").equals("on_enter")) {
            campaign.onEnter = true;
            if (json.optJSONArray("beacons") != null){
                JSONArray beaconJson = json.optJSONArray ("beacons");
                for (int i = 0; i < beaconJson.length(); i++ ) {
                    // Beacon ids keep array order, and duplicates are kept; a non-string element
                    // is stored in whatever form optString converts it to.
                    campaign.enterBeacons.add(beaconJson.optString(i));
                }
            }
        } else if (json.optString("beacon_type").equals("on_exit")) {
            campaign.onEnter = false;
            if (json.optJSONArray("beacons") != null){
                JSONArray beaconJson = json.optJSONArray ("beacons");
                for (int i = 0; i < beaconJson.length(); i++ ) {
                    campaign.exitBeacons.add(beaconJson.optString(i));
                }
            }
        }
        // has() alone is not enough, because optJSONObject returns null when the value is not an
        // object, and then the map simply stays empty.
        if (json.has("beacons_rssi_trigger_level")){
            JSONObject rssi = json.optJSONObject("beacons_rssi_trigger_level");
            if (rssi != null) {
                Iterator<?> keys = rssi.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // optInt turns a non-numeric level into 0, so {"b1": -70, "b2": "x"} yields b1
                    // mapped to -70 and b2 mapped to 0.
                    campaign.rssiThreshold.put(key,rssi.optInt(key));

                }
            }
        }
        return campaign;
    }

    @Override
    public String toString() {
        return "Campaign{" +
                "id='" + key.getId() + '\'' +
                ", title=" + title +
                ", message='" + message + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", type='" + type + '\'' +
                ", alwaysBroadcast='" + alwaysBroadcast + '\'' +
                ", active='" + active + '\'' +
                ", allday='" + allday +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof already rejects null, so the explicit null test only short-circuits.
        if (obj == null || !(obj instanceof Campaign)) {
            return false;
        }

        Campaign o = (Campaign) obj;
        return getKey().equals(o.getKey());
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, matching equals so that equal campaigns land in the same bucket.
        return getKey().hashCode();
    }

    public boolean getAllday() { return this.allday; }

    public Date getEndDate() {
        return endDate;
    }

    public ArrayList<String> getEnterBeacons() {
        // Returns the live list rather than a copy, so a caller that modifies it changes this
        // campaign.
        return enterBeacons;
    }

    public ArrayList<String> getExitBeacons() {
        return exitBeacons;
    }

    public EditorKey getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public boolean getOnEnter() {
        return onEnter;
    }

    /**
     * Returns the same map object fromJSON filled, so changes made through it affect this
     * campaign.
     */
    public Map<String,Integer> getRSSIThreshold () {
        return rssiThreshold;
    }

    public String getRuleString() {
        return ruleString;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isAlwaysBroadcast() {
        return alwaysBroadcast;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAllday(boolean allday){
        this.allday = allday;
    }

    public void setAlwaysBroadcast(boolean alwaysBroadcast) {
        this.alwaysBroadcast = alwaysBroadcast;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setKey(EditorKey key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRuleString(String ruleString) {
        this.ruleString = ruleString;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
