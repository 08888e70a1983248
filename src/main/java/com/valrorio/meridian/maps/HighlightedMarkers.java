/*
 * Holds a set of markers to highlight. Each is paired with a slot for the marker that replaces it
 * while highlighted, and with the alpha it had when the set was built. Lookups in both directions
 * scan the entries in order and compare by reference. The object draws nothing itself: getBitmap
 * returns null, and it cannot be selected. clusterEntries links ClusteredMarker objects to lists
 * of integers.
 */
package com.valrorio.meridian.maps;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that contains all of the marker property information needed to draw a highlighted array of markers on a map.
 */
public class HighlightedMarkers extends Marker
{
    /**
     * Taken from SystemClock.uptimeMillis, which counts from boot and excludes deep sleep, so it
     * compares with other uptime readings rather than wall-clock time.
     */
    public long creationTime;

    public ArrayList<HighlightEntry> highlightEntries;

    /**
     * A copy-on-write list, so an iteration sees a snapshot even if entries are added meanwhile.
     */
    public CopyOnWriteArrayList<HighlightedMarkers.ClusterEntry> clusterEntries;

    public HighlightedMarkers(ArrayList markersToHighlight)
    {
        super(-1, -1, 0.0f, 0.0f, 1.0f);

        this.highlightEntries = new ArrayList<>();
        this.clusterEntries = new CopyOnWriteArrayList<>();
        // Because of the unchecked cast, a list holding anything other than Marker objects fails
        // here with ClassCastException.
        for (Marker marker : (ArrayList<Marker>)markersToHighlight)
        {
            this.highlightEntries.add(new HighlightEntry(marker));
        }

        this.setListener(null);
        this.setShowsCallout(false);
        this.setCollisionCondition(Marker.CollisionType.MATCHING_WEIGHT);
        creationTime = SystemClock.uptimeMillis();
    }

    @Override
    public boolean canBeSelected()
    {
        return false;
    }

    /**
     * The first entry whose replacement is this same object wins. Passing null matches the first
     * entry that has no replacement yet.
     */
    public Marker markerForHighlightedMarker(Marker highlightedMarker)
    {
        for (HighlightEntry entry : highlightEntries)
        {
            if (entry.highlightedMarker == highlightedMarker)
            {
                return entry.marker;
            }
        }
        return null;
    }

    public boolean containsMarker(Marker marker)
    {
        for (HighlightEntry entry : highlightEntries)
        {
            if (entry.marker == marker)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * As with the reverse lookup, null returns true while any entry still has no replacement.
     */
    public boolean containsHighlightedMarker(Marker highlightedMarker)
    {
        for (HighlightEntry entry : highlightEntries)
        {
            if (entry.highlightedMarker == highlightedMarker)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Bitmap getBitmap()
    {
        return null;
    }


    /**
     * An inner class, so each entry needs an enclosing HighlightedMarkers. Because the alpha is
     * read here, a null marker throws.
     */
    public final class HighlightEntry
    {
        public Marker marker;
        public Marker highlightedMarker;
        public float originalAlpha;

        public HighlightEntry(Marker marker)
        {
            this.marker = marker;
            this.highlightedMarker = null;
            this.originalAlpha = marker.getAlpha();
        }
    }

    public final class ClusterEntry
    {
        public ClusteredMarker cluster;
        public ArrayList<Integer> indices;

        public ClusterEntry(ClusteredMarker cluster, ArrayList indices)
        {
            this.cluster = cluster;
            this.indices = indices;
        }
    }

    public static class Builder
    {
        public ArrayList<Marker> markers;

        public Builder(ArrayList<Marker> markersToHighlight)
        {
            if (markersToHighlight == null)
            {
                throw new UnsupportedOperationException("Must pass a non-null markersToHighlight object to HighlightMarkersBuilder()");
            }
            this.markers = markersToHighlight;
        }

        public HighlightedMarkers.Builder setHighlightedMarkers(ArrayList<Marker> markersToHighlight)
        {
            this.markers = markersToHighlight;
            return this;
        }

        public HighlightedMarkers build()
        {
            return new HighlightedMarkers(markers);
        }
    }
}
