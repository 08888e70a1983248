// Stand-in for the indoor-map SDK's indoor location fix: a point on a map, its accuracy and age.
package com.valrorio.meridian.location;

import android.graphics.PointF;
import android.os.SystemClock;

import com.valrorio.meridian.editor.EditorKey;

public class MeridianLocation {
    private EditorKey mapKey;
    private PointF point;
    private double accuracy;
    private long fixTime = SystemClock.elapsedRealtime();

    public MeridianLocation() {}

    public MeridianLocation(MeridianLocation other) {
        mapKey = other.mapKey;
        point = other.point == null ? null : new PointF(other.point.x, other.point.y);
        accuracy = other.accuracy;
        fixTime = other.fixTime;
    }

    public EditorKey getMapKey() { return mapKey; }
    public void setMap(EditorKey mapKey) { this.mapKey = mapKey; }
    public PointF getPoint() { return point; }
    public void setPoint(PointF point) { this.point = point; }
    public double getAccuracy() { return accuracy; }
    public void setAccuracy(double accuracy) { this.accuracy = accuracy; }
    public long getAgeMillis() { return SystemClock.elapsedRealtime() - fixTime; }
    public void setAgeMillis(long age) { fixTime = SystemClock.elapsedRealtime() - age; }

    /** Distance to another fix on the same map, in map units. */
    public float distanceTo(MeridianLocation other) {
        return (float) Math.hypot(point.x - other.point.x, point.y - other.point.y);
    }
}
