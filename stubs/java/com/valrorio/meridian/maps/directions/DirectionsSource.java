// Stand-in for the indoor-map SDK's route start: a placemark (by key) or a point on a map.
package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;

import java.io.Serializable;

public class DirectionsSource implements Serializable {
    EditorKey placemarkKey;

    public static DirectionsSource forPlacemarkKey(EditorKey placemarkKey) {
        DirectionsSource source = new DirectionsSource();
        source.placemarkKey = placemarkKey;
        return source;
    }

    public static DirectionsSource forMapPoint(EditorKey mapKey, PointF point) {
        MapPoint source = new MapPoint();
        source.setMapKey(mapKey);
        source.setPoint(point);
        return source;
    }

    public EditorKey getPlacemarkKey() { return placemarkKey; }

    public static class MapPoint extends DirectionsSource {
        private EditorKey mapKey;
        private float x;
        private float y;

        public EditorKey getMapKey() { return mapKey; }
        public void setMapKey(EditorKey mapKey) { this.mapKey = mapKey; }
        public PointF getPoint() { return new PointF(x, y); }
        public void setPoint(PointF point) { x = point.x; y = point.y; }
    }
}
