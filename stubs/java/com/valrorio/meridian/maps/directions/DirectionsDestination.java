// Stand-in for the indoor-map SDK's route destination: a placemark (by key), a point on a map, an
// asset tag or a friend (the last two move, so the route remembers where they were at the start).
package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.locationsharing.Friend;
import com.valrorio.meridian.locationsharing.Location;
import com.valrorio.meridian.tags.TagBeacon;

import java.io.Serializable;
import java.util.ArrayList;

public class DirectionsDestination implements Serializable {
    EditorKey placemarkKey;

    public static DirectionsDestination forPlacemarkKey(EditorKey placemarkKey) {
        DirectionsDestination destination = new DirectionsDestination();
        destination.placemarkKey = placemarkKey;
        return destination;
    }

    public static DirectionsDestination forMapPoint(EditorKey mapKey, PointF point) {
        MapPoint destination = new MapPoint();
        destination.setMapKey(mapKey);
        destination.setPoint(point);
        return destination;
    }

    public static DirectionsDestination forTag(TagBeacon tag) {
        return new TagPoint(tag);
    }

    public EditorKey getPlacemarkKey() { return placemarkKey; }

    /** Placemark ids the search for a start point leaves out: the destination itself. */
    public ArrayList<String> getSearchExclusions() {
        ArrayList<String> exclusions = new ArrayList<>();
        if (placemarkKey != null) exclusions.add(placemarkKey.getId());
        return exclusions;
    }

    public static class MapPoint extends DirectionsDestination {
        private EditorKey mapKey;
        private float x;
        private float y;

        public EditorKey getMapKey() { return mapKey; }
        public void setMapKey(EditorKey mapKey) { this.mapKey = mapKey; }
        public PointF getPoint() { return new PointF(x, y); }
        public void setPoint(PointF point) { x = point.x; y = point.y; }
    }

    public static class TagPoint extends MapPoint {
        private final TagBeacon tag;
        private transient MeridianLocation initialLocation;

        public TagPoint(TagBeacon tag) {
            this.tag = tag;
            initialLocation = tag.getLocation();
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPoint(initialLocation.getPoint());
            }
        }

        public MeridianLocation getInitialLocation() { return initialLocation; }
        public MeridianLocation getCurrentLocation() { return tag.getLocation(); }
    }

    public static class FriendPoint extends MapPoint {
        private final Friend friend;
        private Location initialLocation;

        public FriendPoint(Friend friend) {
            this.friend = friend;
            updateInitialLocation();
        }

        public Friend getFriend() { return friend; }
        public Location getInitialLocation() { return initialLocation; }

        public void updateInitialLocation() {
            initialLocation = friend.getLocation();
            if (initialLocation != null) {
                setMapKey(initialLocation.getMapKey());
                setPoint(initialLocation.getPoint());
            }
        }
    }
}
