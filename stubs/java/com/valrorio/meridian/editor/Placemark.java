// Stand-in for the indoor-map SDK's placemark (a named point of a map), read from the map
// server's JSON.
package com.valrorio.meridian.editor;

import com.valrorio.meridian.maps.MapInfo;

import org.json.JSONObject;

import java.io.Serializable;

public class Placemark implements Serializable {
    private EditorKey key;
    private String name;
    private String type = "generic";
    private String typeName;
    private float x;
    private float y;
    private int color;
    private boolean disabled;
    private boolean invalid;
    private boolean hideOnMap;
    private String area;
    private EditorKey relatedMapKey;

    public Placemark() {}

    public Placemark(JSONObject json, EditorKey mapKey) {
        key = EditorKey.forPlacemark(json.optString("id"), mapKey);
        name = json.optString("name");
        type = json.optString("type", "generic");
        typeName = json.optString("type_name", type);
        x = (float) json.optDouble("x", 0);
        y = (float) json.optDouble("y", 0);
        String c = json.optString("color", "");
        color = c.isEmpty() ? 0xFF1E88E5 : (int) Long.parseLong(c.replace("#", ""), 16) | 0xFF000000;
        disabled = json.optBoolean("disabled", false);
        invalid = !json.has("x") || !json.has("y");
        hideOnMap = json.optBoolean("hide_on_map", false);
        area = json.optString("area", null);
        String related = json.optString("related_map", null);
        relatedMapKey = related == null ? null : new EditorKey(related, mapKey == null ? null : mapKey.getParent());
    }

    public EditorKey getKey() { return key; }
    public void setKey(EditorKey key) { this.key = key; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** A placemark without a position on its map. */
    public boolean isInvalid() { return invalid; }
    public String getType() { return type; }
    public String getTypeName() { return typeName; }
    public float getX() { return x; }
    public float getY() { return y; }
    public int getColor() { return color; }
    public boolean isDisabled() { return disabled; }
    public boolean isHideOnMap() { return hideOnMap; }
    public String getArea() { return area; }
    public EditorKey getRelatedMapKey() { return relatedMapKey; }
    public MapInfo.ZoomLevel getMinZoomLevel() { return MapInfo.ZoomLevel.ZOOM_LEVEL_WORLD; }
    public MapInfo.ZoomLevel getMaxZoomLevel() { return MapInfo.ZoomLevel.ZOOM_LEVEL_ATOM; }
}
