/*
 * Wraps an OverlayMarkerOptions as a map marker whose look comes from a point list and colors
 * rather than a bitmap. The constructor seeds the base Marker's position and zoom range from the
 * options, then keeps its own copy of them, and every overlay getter reads from that copy. Builder
 * checks its inputs up front and passes them to the two-argument constructor, so a built marker
 * starts with no tap listener.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;

public class OverlayMarker extends Marker {

    public OverlayMarkerOptions overlayMarkerOptions;

    public OverlayMarker(Context context, OverlayMarkerOptions options) {
        this(context, options, null);
    }

    public OverlayMarker(Context context, OverlayMarkerOptions options, MarkerListener listener) {
        super(options.getX(), options.getY());
        // Copying means later changes to the caller's options object leave this marker untouched,
        // though the placemark reference is still shared.
        this.overlayMarkerOptions = new OverlayMarkerOptions(options);
        setListener(listener);
        setMaxZoomLevel(options.getMaxZoomLevel());
        setMinZoomLevel(options.getMinZoomLevel());
    }

    @Override
    public Bitmap getBitmap() {
        return null; // Nothing to return when getting a bitmap for this
    }

    @Override
    public float[] getOverlayPoints() {
        return this.overlayMarkerOptions.getPoints();
    }

    @Override
    public int getOverlayType() {
        return this.overlayMarkerOptions.getOverlayType();
    }

    @Override
    public int getOverlayColor() {
        return this.overlayMarkerOptions.getOverlayColor();
    }

    @Override
    public int getOverlayFillColor() {
        return this.overlayMarkerOptions.getOverlayFillColor();
    }

    @Override public float getOverlayWidth() { return this.overlayMarkerOptions.getOverlayWidth(); }

    /**
     * Returns the held copy itself, so edits made through it change what the overlay getters
     * report.
     */
    public OverlayMarkerOptions getOverlayMarkerOptions() { return this.overlayMarkerOptions; }

    /**
     * Unlike the constructor, this replaces only the overlay data; the Marker position and zoom
     * range set at construction stay as they were.
     */
    public void setOverlayMarkerOptions(OverlayMarkerOptions options) {
        this.overlayMarkerOptions = new OverlayMarkerOptions(options);
    }

    // Used to build OverlayMarker objects
    public static class Builder {
        public Context context;
        public OverlayMarkerOptions options;

        /**
         * Null arguments fail here rather than later inside build.
         */
        public Builder(Context context, OverlayMarkerOptions options) {
            if (context == null) {
                throw new UnsupportedOperationException("Must pass a non-null Context object to OverlayMarkerBuilder()");
            }
            if (options == null) {
                throw new UnsupportedOperationException("Must pass a non-null OverlayMarkerOptions object to OverlayMarkerBuilder()");
            }
            this.context = context;
            this.options = options;
        }

        public OverlayMarker build() {
            return new OverlayMarker(this.context, this.options);
        }

        public Builder setOverlayMarkerOptions(OverlayMarkerOptions options) {
            this.options = options;
            return this;
        }
    }

}
