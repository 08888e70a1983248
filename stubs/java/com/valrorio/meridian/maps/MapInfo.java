// Stand-in for the indoor-map SDK's map description (one floor of a building), read from the
// map server's JSON.
package com.valrorio.meridian.maps;

import android.net.Uri;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONObject;

import java.io.Serializable;

public class MapInfo implements Serializable {
    public enum ZoomLevel { ZOOM_LEVEL_WORLD, ZOOM_LEVEL_BUILDING, ZOOM_LEVEL_FLOOR, ZOOM_LEVEL_ROOM, ZOOM_LEVEL_ATOM }

    private final EditorKey key;
    private final String name;
    private final int level;
    private final String levelLabel;
    private final EditorKey groupKey;
    private final String groupName;
    private final boolean invalid;
    private final String svgUrl;
    private final String imageUrl;
    private final double unitsPerMeter;

    public MapInfo(JSONObject json, EditorKey appKey) {
        key = new EditorKey(json.optString("id"), appKey);
        name = json.optString("name");
        level = json.optInt("level");
        levelLabel = json.optString("level_label", name);
        String group = json.optString("group", null);
        groupKey = group == null ? null : new EditorKey(group, appKey);
        groupName = json.optString("group_name", null);
        invalid = json.optBoolean("invalid", false);
        svgUrl = json.optString("svg_url", null);
        imageUrl = json.optString("png_url", null);
        unitsPerMeter = json.optDouble("units_per_meter", 1);
    }

    public EditorKey getKey() { return key; }
    public String getName() { return name; }
    public int getLevel() { return level; }
    public String getLevelLabel() { return levelLabel; }
    public EditorKey getGroupKey() { return groupKey; }
    public String getGroupName() { return groupName; }
    public boolean isInvalid() { return invalid; }
    public Uri getSvgURI() { return svgUrl == null ? null : Uri.parse(svgUrl); }
    /** Map units (image pixels) per meter. */
    public double getUnitsPerMeter() { return unitsPerMeter; }
    public Uri getImageURI() { return imageUrl == null ? null : Uri.parse(imageUrl); }
}
