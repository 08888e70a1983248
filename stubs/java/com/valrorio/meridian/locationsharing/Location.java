// Stand-in for the indoor-map SDK's shared friend location: map key and map point, from the
// sharing server's JSON ({"map_id", "app_id", "x", "y"}).
package com.valrorio.meridian.locationsharing;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;

import org.json.JSONObject;

import java.io.Serializable;

public class Location implements Serializable {
    private EditorKey mapKey;
    private Double x;
    private Double y;

    public static Location fromJSON(JSONObject json) {
        Location location = new Location();
        String mapId = json.optString("map_id", "");
        location.mapKey = mapId.isEmpty() ? null : EditorKey.forMap(mapId, json.optString("app_id", null));
        location.x = json.has("x") ? json.optDouble("x") : null;
        location.y = json.has("y") ? json.optDouble("y") : null;
        return location;
    }

    public EditorKey getMapKey() { return mapKey; }
    public Double getX() { return x; }
    public Double getY() { return y; }
    public PointF getPoint() { return x == null || y == null ? null : new PointF(x.floatValue(), y.floatValue()); }
}
