/*
 * Holds the geometry and styling of a shape overlay: an anchor (x,y), a zoom range, a line width,
 * outline and fill colors, an overlay type code and a flat points array. The points array stores a
 * count at index 0 followed by that many x,y pairs; setPoints converts RELATIVE input by adding
 * the anchor, and setX/setY move the whole shape along with the anchor. Options come from explicit
 * points, a circle, a placemark's area or a copy, and each copy gets its own points array.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.util.Polygon;

import java.io.Serializable;

/**
 * Represents information for a {@link com.valrorio.meridian.maps.OverlayMarker}
 */
public class OverlayMarkerOptions implements Serializable {

    private MapInfo.ZoomLevel maxZoomLevel;
    private MapInfo.ZoomLevel minZoomLevel;
    private float overlayWidth;
    private int overlayColor;
    private int overlayFillColor;
    private Placemark placemark;
    private int overlayType;
    private float x;
    private float y;
    /**
     * Layout is [n, x0, y0, x1, y1, ...], so the length in use is 2n+1; a triangle, for example,
     * takes 7 floats.
     */
    private float[] points;

    /**
     * Specifies the coordinate type used by the constructor.  Relative coordinates
     * are represented relative to the (x,y) point, whereas absolute represents absolute
     * map coordinates.
     */
    public enum OverlayMarkerCoordinateType {
        RELATIVE, ABSOLUTE
    }

    public OverlayMarkerOptions(int overlayType, float x, float y, OverlayMarkerCoordinateType coordType, float[] points) {
        this.x = x;
        this.y = y;
        this.minZoomLevel = MapInfo.ZoomLevel.ZOOM_LEVEL_WORLD;
        this.maxZoomLevel = MapInfo.ZoomLevel.ZOOM_LEVEL_ATOM;
        this.placemark = null;
        this.overlayType = overlayType;
        // x and y must be assigned before this call because RELATIVE input is offset by them
        // inside setPoints.
        setPoints(points, coordType);
        this.overlayWidth = 5;
        this.overlayColor = 0xFF000000 | (R.color.mr_placemark_tint & 0x00FFFFFF);
        // The fill shares the outline's low 24 bits but uses alpha 0x33 instead of 0xFF, so it is
        // mostly transparent.
        this.overlayFillColor = 0x33000000 | (R.color.mr_placemark_tint & 0x00FFFFFF);
    }

    /**
     * With a null placemark nothing is assigned, leaving zoom levels, placemark and points null
     * and the numbers zero.
     */
    public OverlayMarkerOptions(Placemark placemark) {
        updateFromPlacemark(placemark);
    }

    // Copy constructor
    public OverlayMarkerOptions(OverlayMarkerOptions other) {
        this.x = other.x;
        this.y = other.y;
        this.minZoomLevel = other.minZoomLevel;
        this.maxZoomLevel = other.maxZoomLevel;
        this.placemark = other.placemark;
        this.overlayType = other.overlayType;
        // ABSOLUTE skips a second offset because the source points were already converted;
        // setPoints still allocates a new array, and a null source leaves points null.
        setPoints(other.points, OverlayMarkerCoordinateType.ABSOLUTE);
        this.overlayWidth = other.overlayWidth;
        this.overlayColor = other.overlayColor;
        this.overlayFillColor = other.overlayFillColor;
    }

    // Convenience method for creating a circle at point (x,y) with a given radius
    public static OverlayMarkerOptions fromCircle(float x, float y, float radius) {
        int numSegments = 64;
        float segmentInterval = (float) (2 * Math.PI) / numSegments;
        float[] pt = new float[(numSegments * 2) + 1];
        pt[0] = numSegments;
        for (int i = 0; i < numSegments; i++) {
            // Sine feeds x and cosine feeds y, so i=0 lands at (0, radius) and i=16 at (radius,
            // 0); fromCircle(10, 20, 5) gives a first point of (0, 5), which becomes (10, 25)
            // after the relative offset.
            pt[(i * 2) + 1] = (float) Math.sin(i * segmentInterval) * radius; // x
            pt[(i * 2) + 2] = (float) Math.cos(i * segmentInterval) * radius; // y
        }
        return new OverlayMarkerOptions(1, x, y, OverlayMarkerCoordinateType.RELATIVE, pt);
    }

    public static OverlayMarkerOptions fromPlacemark(Placemark placemark) {
        return new OverlayMarkerOptions(placemark);
    }

    public MapInfo.ZoomLevel getMaxZoomLevel() {
        return this.maxZoomLevel;
    }

    public MapInfo.ZoomLevel getMinZoomLevel() {
        return this.minZoomLevel;
    }

    public int getOverlayColor() {
        return this.overlayColor;
    }

    public int getOverlayFillColor() {
        return this.overlayFillColor;
    }

    public int getOverlayType() {
        return this.overlayType;
    }

    public float getOverlayWidth() {
        return this.overlayWidth;
    }

    public Placemark getPlacemark() {
        return this.placemark;
    }

    public float[] getPoints() {
        return this.points;
    }

    public float getX() { return this.x; }

    public float getY() { return this.y; }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setOverlayFillColor(int overlayFillColor) {
        this.overlayFillColor = overlayFillColor;
    }

    public void setOverlayType(int overlayType) {
        this.overlayType = overlayType;
    }

    public void setOverlayWidth(float overlayWidth) {
        this.overlayWidth = overlayWidth;
    }

    public void setPoints(float[] points, OverlayMarkerCoordinateType coordType) {
        if (points != null) { // Since points represents floats representing x,y coordinates, length of the array will be 2*x, plus index 0 (to represent number of points)
            // Only the first 2n+1 entries are copied, so extra trailing floats are dropped and a
            // shorter array makes arraycopy throw IndexOutOfBoundsException.
            int pointsLength = (2 * (int) points[0]) + 1;
            this.points = new float[pointsLength];
            System.arraycopy(points, 0, this.points, 0, pointsLength);
        }
        // When points is null the existing array is kept, and RELATIVE still shifts it by the
        // current anchor.
        if (coordType == OverlayMarkerCoordinateType.RELATIVE) {
            float tempX = this.x;
            if (this.points != null) {
                int pointsLen = (int)this.points[0];
                for (int i = 0; i < pointsLen; ++i) {
                    this.points[(i*2) + 1] += tempX;    // Since x values are at 1,3,5..., can increment by 2
                }
            }
            float tempY = this.y;
            if (this.points != null) {
                int pointsLen = (int)this.points[0];
                for (int i = 0; i < pointsLen; ++i) {
                    this.points[(i*2) + 2] += tempY;    // Since y values are at 2,4,6..., can increment by 2
                }
            }
        }
    }

    public void setX(float x) {
        // Moving the anchor shifts every x by the same delta, so x going from 10 to 12 adds 2 to
        // each x coordinate and the shape keeps its offset from the anchor.
        float diff = x - this.x;
        if (this.points != null) {
            int pointsLen = (int)this.points[0];
            for (int i = 0; i < pointsLen; ++i) {
                this.points[(i*2) + 1] += diff;
            }
        }
        this.x = x;
    }

    public void setY(float y) {
        // Same as setX, applied to the y entries at even indexes.
        float diff = y - this.y;
        if (this.points != null) {
            int pointsLen = (int)this.points[0];
            for (int i = 0; i < pointsLen; ++i) {
                this.points[(i*2) + 2] += diff;
            }
        }
        this.y = y;
    }

    public void updateFromPlacemark(Placemark placemark) {
        if (placemark != null) {
            this.x = placemark.getX();
            this.y = placemark.getY();
            this.minZoomLevel = placemark.getMinZoomLevel();
            this.maxZoomLevel = placemark.getMaxZoomLevel();
            this.placemark = placemark;
            this.overlayType = 1;
            this.overlayWidth = 5;
            // Keeps the placemark color's RGB and forces the outline opaque and the fill to alpha
            // 0x33.
            this.overlayColor = 0xFF000000 | (placemark.getColor() & 0x00FFFFFF);
            this.overlayFillColor = 0x33000000 | (placemark.getColor() & 0x00FFFFFF);
            // Without an area the points keep their previous value, which is null when called from
            // the constructor; no anchor offset is applied to the polygon's points.
            if (placemark.getArea() != null) {
                this.points = Polygon.getPolygonAsPoints(placemark.getArea());
            }
        }
    }

}
