/*
 * Draws one marker that stands for a group of other markers: a tinted pin backing with the group's
 * count written in white over it. The constructor copies the given markers into its own list,
 * sizes the marker from the backing drawable and applies the tint. getBitmap then renders the
 * backing and count once and caches the result until it is recycled. getMarkers translates each
 * grouped marker through the shared HighlightedMarkers lookup. The nested Builder fills in a
 * default tint from resources before it constructs the marker.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.MeridianLogger;

import java.util.ArrayList;

/**
 * Class that contains all of the marker property information needed to draw a clustered marker on a map.
 * This information includes marker position, the image used for the marker,
 * whether the marker shows a callout (none for this type of marker), etc.
 */
public class ClusteredMarker extends Marker
{
    static
    {
        MeridianLogger.forTag("ClusteredMarkers").andFeature(MeridianLogger.Feature.MAPS);
    }

    /**
     * Loaded lazily by the first constructor and then shared by every instance.
     */
    public static Typeface labelFont = null;

    public final Drawable backing;
    public int tintColor;
    public Bitmap cachedBitmap;
    public ArrayList<Marker> clusteredMarkers;
    public HighlightedMarkers highlightedMarkers;

    public ClusteredMarker(Context context, HighlightedMarkers highlightedMarkers, ArrayList markersToCluster, float x, float y, int tintColor)
    {
        super(x, y, 0.5f, 0.05f);

        this.setCollision(false);
        this.setWeight(Float.MAX_VALUE);
        this.setShowsCallout(false);

        if (labelFont == null)
        {
            labelFont = FontUtil.getSemiBoldFont(context);
        }

        backing = ContextCompat.getDrawable(context, R.drawable.mr_pin_marker_backing);
        // The size comes from the drawable's intrinsic dimensions, and the same rectangle is
        // reused as its draw bounds.
        if (backing != null)
        {
            Rect textBounds = new Rect(0, 0, backing.getIntrinsicWidth(), backing.getIntrinsicHeight());
            backing.setBounds(textBounds);
            this.setSize(textBounds.width(), textBounds.height());
        }
        this.setTintColor(tintColor);

        this.clusteredMarkers = new ArrayList<>();
        // addAll copies the element references, so later changes to the caller's list do not
        // change this cluster.
        this.clusteredMarkers.addAll(markersToCluster);
        this.highlightedMarkers = highlightedMarkers;
    }

    public final String getCountText()
    {
        // Counts above 99 are capped: 150 grouped markers show "99", while 7 show "7".
        return clusteredMarkers.size() > 99 ? "99" : new StringBuilder().append(clusteredMarkers.size()).toString();
    }

    @Override
    public String toString()
    {
        return "ClusteredMarker: X:" + this.getPosition()[0] + " Y:" + this.getPosition()[1];
    }

    @Override
    public Bitmap getBitmap()
    {
        // Rebuilt only when nothing is cached or the cached bitmap was recycled; otherwise the
        // same object is returned.
        if (cachedBitmap == null || cachedBitmap.isRecycled())
        {
            int[] size = this.getSize();
            if (size[0] > 0 || size[1] > 0)
            {
                Bitmap bitmap;
                try
                {
                    bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                }
                catch(Exception e)
                {
                    // A failed allocation returns null without caching anything, so the next call
                    // tries again.
                    return null;
                }
                Canvas canvas = new Canvas(bitmap);

                backing.draw(canvas);

                Paint countTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                countTextPaint.setColor(Color.WHITE);
                countTextPaint.setTypeface(labelFont);
                // The text size is 24 dp converted to pixels, whatever the bitmap size.
                countTextPaint.setTextSize(Dev.get().dpToPix(24.0f));

                Rect textBounds = new Rect();
                countTextPaint.getTextBounds(getCountText(), 0, getCountText().length(), textBounds);

                // The text is centered horizontally. Its baseline sits at the vertical midpoint
                // plus half the text height, then moves up by 0.1875 of the bitmap height, halved.
                // A 100x120 bitmap with 40x30 text gives x = 30 and y = 75 - 11 = 64.
                int x = (bitmap.getWidth() - textBounds.width()) / 2;
                int y = (bitmap.getHeight() + textBounds.height()) / 2 -
                        (int)((bitmap.getHeight() * 0.1875f) / 2);

                canvas.drawText(getCountText(), x, y, countTextPaint);

                cachedBitmap = bitmap;
            }
        }
        return cachedBitmap;
    }

    public int getTintColor()
    {
        return this.tintColor;
    }

    public void setTintColor(int tintColor)
    {
        this.tintColor = tintColor;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // SRC_IN keeps the drawable's alpha and replaces its colors with the tint.
            // BlendModeColorFilter is used from API 29 on, and the PorterDuff overload below that.
            backing.setColorFilter(new BlendModeColorFilter(tintColor, BlendMode.SRC_IN));
        }
        else
        {
            backing.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        // Nothing is cached yet during construction, so invalidate is called only once a bitmap
        // exists.
        if (cachedBitmap != null)
        {
            invalidate(true);
        }
    }

    public ArrayList<Marker> getClusteredMarkers()
    {
        // Returns the internal list itself, not a copy.
        return clusteredMarkers;
    }

    /**
     * Markers with no mapping in the lookup are skipped, and a null lookup yields an empty list.
     * Matching uses reference identity, as in markerForHighlightedMarker.
     */
    public ArrayList<Marker> getMarkers()
    {
        ArrayList<Marker> markers = new ArrayList<>();
        for (Marker marker : clusteredMarkers)
        {
            if (highlightedMarkers != null)
            {
                Marker mappedMarker = highlightedMarkers.markerForHighlightedMarker(marker);
                if (mappedMarker != null)
                {
                    markers.add(mappedMarker);
                }
            }
        }
        return markers;
    }

    /**
     * Collects the cluster options. The marker list is stored as given and is copied only when
     * build creates the marker.
     */
    public static class Builder
    {
        public final Context context;

        public float posX;
        public float posY;
        public Integer tintColor;
        public ArrayList<Marker> clusteredMarkers;
        public HighlightedMarkers highlightedMarkers;

        public Builder(Context context, HighlightedMarkers highlightedMarkers, ArrayList<Marker> markersToCluster)
        {
            this.posX = 0;
            this.posY = 0;
            this.tintColor = null;
            if (markersToCluster == null)
            {
                throw new UnsupportedOperationException("Must pass a non-null markersToCluster object to ClusteredMarkersBuilder()");
            }
            this.clusteredMarkers = markersToCluster;
            this.highlightedMarkers = highlightedMarkers;

            this.context = context;
        }

        public ClusteredMarker.Builder setPosition(float x, float y)
        {
            this.posX = x;
            this.posY = y;
            return this;
        }

        public ClusteredMarker.Builder setTintColor(int tintColor)
        {
            this.tintColor = tintColor;
            return this;
        }

        public ClusteredMarker.Builder setClusteredMarkers(ArrayList<Marker> markersToCluster)
        {
            this.clusteredMarkers = markersToCluster;
            return this;
        }

        public ClusteredMarker build()
        {
            // An unset tint falls back to the placemark tint color resource, and the resolved
            // value stays stored in the builder.
            if (tintColor == null)
            {
                tintColor = ContextCompat.getColor(context, R.color.mr_placemark_tint);
            }

            return new ClusteredMarker(context, highlightedMarkers, clusteredMarkers, posX, posY, tintColor);
        }
    }
}
