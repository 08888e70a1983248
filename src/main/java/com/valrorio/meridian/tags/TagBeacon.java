/*
 * Represents one asset tag, keyed by its MAC address, built from four sources: a raw BLE
 * advertisement (fromScanData), a protobuf asset update, a full JSON record, or a JSON update
 * record. The factories create the object from the MAC alone, then fill it through the shared
 * parsers applyAssetUpdate, parseEditorData and parseCalculations, which the update methods reuse
 * on existing instances. Placement (map id, location id, x, y, confidence, timestamp) is turned
 * into a MeridianLocation on demand. Equality and hashing use only the MAC, so a scanned beacon
 * and a server record with the same MAC string compare equal in lists and sets.
 */
package com.valrorio.meridian.tags;

import android.bluetooth.BluetoothDevice;
import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.trackProto;
import com.valrorio.meridian.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBeacon implements Serializable {
    public static final MeridianLogger LOG = MeridianLogger.forTag("TagBeacon").andFeature(MeridianLogger.Feature.TAGS);

    /**
     * Sentinel for lastHeard when no last-heard time is known; parseEditorData falls back to it
     * when "last_heard" is absent.
     */
    public static final double INVALID_LAST_HEARD = -9999;

    /**
     * The only identity field: equals and hashCode read nothing else, and it is stored exactly as
     * given, so case and separators matter for matching.
     */
    private final String mac;
    private String name;
    private String imageURL;
    private String locationId;
    private String externalId;
    private String mapId;
    private List<String> labels;
    private List<String> labelIDs;
    private double posX;
    private double posY;
    private double confidence;
    private boolean isControlTag;
    private double lastHeard = INVALID_LAST_HEARD;

    private double timestamp;
    private String groupName;
    private String mapName;

    private int rssi;

    /**
     * Returns null unless scanData is at least 30 bytes and its fixed header bytes match the tag
     * pattern, or when the device has no address; the resulting beacon carries only the MAC and
     * RSSI.
     */
    public static TagBeacon fromScanData(BluetoothDevice device, byte[] scanData, int rssi) {
        device.getAddress();

        // Header bytes that mark a tag advertisement
        boolean patternFound = scanData.length >= 30 &&
                (scanData[0] & 0xff) == 0x02 &&
                (scanData[1] & 0xff) == 0x01 &&
                (scanData[3] & 0xff) == 0x1A &&
                (scanData[4] & 0xff) == 0xFF &&
                (scanData[5] & 0xff) == 0x1B &&
                (scanData[6] & 0xff) == 0x01 &&
                (scanData[7] & 0xff) == 0x06;

        // The length check up front keeps the header reads at indices 0 to 7 in bounds.
        if (patternFound && scanData.length >= 30) {
            String mac = device.getAddress();

            if(mac != null) {
                // Colons are stripped, so an address reported as "AA:BB:CC:DD:EE:FF" is stored as
                // "AABBCCDDEEFF"; the RSSI is assigned directly here, not through the clamping
                // setter.
                mac = mac.replace(":", "");
                TagBeacon newBeacon = new TagBeacon(mac);
                newBeacon.rssi = rssi;
                return newBeacon;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "TagBeacon{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", imageURL='" + imageURL + '\'' +
                ", locationId='" + locationId + '\'' +
                ", externalId='" + externalId + '\'' +
                ", mapId='" + mapId + '\'' +
                ", labels=" + labels +
                ", x=" + posX +
                ", y=" + posY +
                ", isControlTag=" + isControlTag +
                ", timestamp=" + timestamp +
                ", confidence=" + confidence +
                '}';
    }

    public TagBeacon(String mac) {
        this.mac = mac;
    }

    /**
     * Copies every field, putting the label and label-id entries into new lists so that later list
     * changes on either object do not reach the other.
     */
    public TagBeacon(TagBeacon existing) {
        this.mac = existing.mac;
        this.name = existing.name;
        this.imageURL = existing.imageURL;
        this.locationId = existing.locationId;
        this.externalId = existing.externalId;
        this.mapId = existing.mapId;
        this.labels = new ArrayList<>();
        this.labelIDs = new ArrayList<>();
        this.labels.addAll(existing.labels);
        this.labelIDs.addAll(existing.labelIDs);
        this.posX = existing.posX;
        this.posY = existing.posY;
        this.timestamp = existing.timestamp;
        this.confidence = existing.confidence;
        this.isControlTag = existing.isControlTag;
        this.mapName = existing.mapName;
        this.groupName = existing.groupName;
        this.rssi = existing.rssi;
        this.lastHeard = existing.lastHeard;
    }

    /**
     * A null update yields null rather than an empty beacon.
     */
    public static TagBeacon fromAssetUpdate(trackProto.AssetUpdate assetUpdate) {
        if (assetUpdate == null) {
            return null;
        }

        TagBeacon result = new TagBeacon(assetUpdate.getMac());
        result.applyAssetUpdate(assetUpdate);
        return result;
    }

    /**
     * Returns null when "mac" is missing; editor fields are read from a nested "editor_data"
     * object if present, otherwise from the top level of the same JSON, and map name and group
     * come from an optional "map" object.
     */
    public static TagBeacon fromJSON(JSONObject json) throws JSONException {
        if (!json.has("mac")) {
            return null;
        }
        TagBeacon result = new TagBeacon(json.getString("mac"));
        if (json.optJSONObject("editor_data") != null) {
            result.parseEditorData(json.getJSONObject("editor_data"));
        } else {
            result.parseEditorData(json);
        }
        result.parseCalculations(json);

        if (json.optJSONObject("map") != null) {
            final JSONObject map = json.getJSONObject("map");
            result.mapName = map.optString("name");
            result.groupName = map.optString("group_name");
        }
        return result;
    }

    /**
     * Returns null when "mac" is absent or empty; otherwise the fields are filled through
     * updateFromJson, which reads them only when "editor_data" is present.
     */
    public static TagBeacon fromUpdateJSON(JSONObject json) {
        final String mac = json.optString("mac");
        if (Strings.isNullOrEmpty(mac)) {
            return null;
        }

        final TagBeacon result = new TagBeacon(mac);

        result.updateFromJson(json);
        return result;
    }
    
    /**
     * Overwrites placement, labels and editor fields from the update; empty location and map ids
     * become null, so getLocation returns null for an asset with no map.
     */
    public final void applyAssetUpdate(trackProto.AssetUpdate assetUpdate) {
        locationId = assetUpdate.getLocationId();
        if (Strings.isNullOrEmpty(locationId)) {
            locationId = null;
        }
        posX = assetUpdate.getX();
        posY = assetUpdate.getY();
        labels = new ArrayList<>();
        labelIDs = new ArrayList<>();
        for (trackProto.Tag tag : assetUpdate.getTagsList()) {
            labels.add(tag.getName());
            labelIDs.add(tag.getId());
        }
        name = assetUpdate.getName();
        imageURL = assetUpdate.getImageUrl();
        isControlTag = assetUpdate.getIsControlTag();
        externalId = assetUpdate.getExternalId();
        timestamp = assetUpdate.getTimestamp();
        // lastHeard advances only for a positive timestamp, so an update with timestamp 0 keeps
        // the previous value.
        if (timestamp > 0) {
            lastHeard = timestamp;
        }
        mapId = assetUpdate.getMapId();
        if (Strings.isNullOrEmpty(mapId)) {
            mapId = null;
        }
    }

    /**
     * The MAC comparison ignores case, so "aabbccddeeff" may update a beacon stored as
     * "AABBCCDDEEFF"; a different MAC throws instead of silently retargeting this object.
     */
    public TagBeacon updateFromAssetUpdate(trackProto.AssetUpdate assetUpdate) {
        if (!assetUpdate.getMac().equalsIgnoreCase(mac)) {
            throw new IllegalArgumentException("MAC address must be the same when updating.");
        }
        applyAssetUpdate(assetUpdate);
        return this;
    }

    /**
     * Reads calculations.default.location; if any level is missing nothing changes, and a JSON
     * error is logged rather than thrown.
     */
    public final void parseCalculations(JSONObject json) {
        if (json.optJSONObject("calculations") != null) {
            try {
                JSONObject calculations = json.getJSONObject("calculations");
                if (calculations.optJSONObject("default") != null) {
                    JSONObject d = calculations.getJSONObject("default");
                    if (d.optJSONObject("location") != null) {
                        JSONObject loc = d.getJSONObject("location");
                        // getString throws when the key is missing, so a record with "map_id" but
                        // no "location_id" keeps the new mapId while the coordinates, confidence
                        // and timestamp remain from before.
                        mapId = loc.getString("map_id");
                        if (Strings.isNullOrEmpty(mapId)) {
                            mapId = null;
                        }
                        locationId = loc.getString("location_id");
                        if (Strings.isNullOrEmpty(locationId)) {
                            locationId = null;
                        }
                        posX = loc.optDouble("x");
                        posY = loc.optDouble("y");
                        // Confidence and timestamp come from the "default" object, not from
                        // "location", and optDouble yields NaN when the key is absent.
                        confidence = d.optDouble("confidence");
                        timestamp = d.optDouble("timestamp");
                    }
                }
            } catch (JSONException e) {
                LOG.e("Error parsing location", e);
            }
        }
    }

    /**
     * Replaces name, image URL, external id, labels and lastHeard each time it runs, while
     * isControlTag keeps its previous value unless one of the control keys below is present.
     */
    public final void parseEditorData(JSONObject editorData) throws JSONException {
        name = editorData.optString("name");
        imageURL = editorData.optString("image_url");
        externalId = editorData.optString("external_id");
        // An explicit "is_control_tag" wins; otherwise a numeric "control_x" or "control_y" marks
        // the tag as a control tag.
        if (editorData.has("is_control_tag")) {
            isControlTag = editorData.getBoolean("is_control_tag");
        } else if ((editorData.has("control_x") && !Double.isNaN(editorData.optDouble("control_x"))) ||
                (editorData.has("control_y") && !Double.isNaN(editorData.optDouble("control_y")))) {
            isControlTag = true;
        }
        labels = new ArrayList<>();
        labelIDs = new ArrayList<>();
        if (editorData.has("tags")) {
            JSONArray taglist = editorData.getJSONArray("tags");
            for (int j = 0; j < taglist.length(); j++) {
                JSONObject tag = taglist.getJSONObject(j);
                // Entries missing either name or id are skipped together, which keeps labels and
                // labelIDs the same length and aligned by index.
                if (tag.has("name") && tag.has("id")) {
                    labels.add(tag.getString("name"));
                    labelIDs.add(tag.getString("id"));
                }
            }
        }
        // A record without "last_heard" resets lastHeard to the sentinel.
        lastHeard = editorData.optDouble("last_heard", INVALID_LAST_HEARD);
    }

    /**
     * Returns this on success and null if the editor data fails to parse; calculations are parsed
     * only when "editor_data" is present, so a record without it leaves the beacon unchanged.
     */
    public TagBeacon updateFromJson(JSONObject json) {
        String mac = json.optString("mac");
        if (!mac.equalsIgnoreCase(this.mac)) {
            throw new IllegalArgumentException("MAC address must be the same when updating.");
        }
        if (json.optJSONObject("editor_data") != null) {
            try {
                this.parseEditorData(json.getJSONObject("editor_data"));
                parseCalculations(json);
            } catch (JSONException e) {
                LOG.e("Error parsing editor data", e);
                return null;
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object other) {
        // Unlike the update methods, this comparison is case-sensitive, and it matches hashCode,
        // which also uses only the MAC.
        return (other instanceof TagBeacon) && ((TagBeacon) other).getMac().equals(mac);
    }

    public String getExternalId() {
        return externalId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<String> getLabelIDs() {
        return labelIDs;
    }

    public List<String> getLabels() {
        return labels;
    }

    public double getLastHeard() {
        return lastHeard;
    }

    /**
     * Returns null without a map id; otherwise combines the map and location keys, position,
     * confidence as accuracy, and an age derived from the timestamp.
     */
    public MeridianLocation getLocation() {
        if (mapId == null) {
            return null;
        }

        MeridianLocation loc = new MeridianLocation();
        EditorKey key = EditorKey.forMap(mapId, locationId);
        loc.setMap(key);
        loc.setPoint(new PointF((float) posX, (float) posY));
        loc.setAccuracy(confidence);
        // The timestamp is taken as seconds: with a timestamp of 1000.5 the subtracted value is
        // 1000500 ms.
        loc.setAgeMillis((long) (System.currentTimeMillis() - (timestamp * 1000.0)));
        return loc;
    }

    public String getMac() {
        return mac;
    }

    public String getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Falls back to the last four MAC characters when there is no name, e.g. "AABBCCDDEEFF" gives
     * "EEFF"; a MAC shorter than four characters returns the name unchanged.
     */
    public String getTitle() {
        if (Strings.isNullOrEmpty(name) && mac.length() >= 4) {
            return mac.substring(mac.length() - 4);
        } else {
            return name;
        }
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    public boolean isControlTag() {
        return isControlTag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        // Clamps into the range -100 to 0: 5 becomes 0 and -120 becomes -100.
        this.rssi = Math.max(-100, Math.min(rssi, 0));
    }
}
