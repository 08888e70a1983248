// Stand-in for the indoor-map SDK's renderer texture source (the base of markers and the accuracy
// circle). The OpenGL renderer is not available; the plain MapView stand-in draws these bitmaps
// on a canvas. A texture has a pixel size and may describe an overlay shape instead of a bitmap.
package com.valrorio.meridian.maprender;

import android.graphics.Bitmap;

public abstract class TextureProvider {
    private final int[] size = new int[2];

    public abstract Bitmap getBitmap();

    public int[] getSize() { return size; }

    public void setSize(int width, int height) {
        size[0] = width;
        size[1] = height;
    }

    /** Overlay polygon points (x0, y0, x1, y1, ...) in map units, or null for a bitmap texture. */
    public float[] getOverlayPoints() { return null; }
    public int getOverlayType() { return 0; }
    public int getOverlayColor() { return 0; }
    public int getOverlayFillColor() { return 0; }
    public float getOverlayWidth() { return 0; }
}
