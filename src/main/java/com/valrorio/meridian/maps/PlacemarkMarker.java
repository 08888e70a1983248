/*
 * Renders a placemark as a map marker bitmap: an icon on a tinted backing shape, with the
 * placemark's name underneath in text that has a contrasting outline. The Builder collects styling
 * into a PlacemarkMarkerOptions and passes it to the constructor. The constructor resolves
 * theme-dependent border size and colors, and sets up the two text paints. getBitmap measures the
 * icon and text once and caches the drawables, layouts and sizes in fields. It then paints a new
 * bitmap from those cached values on every call. The static helpers find drawables by resource
 * name and recolor them with a color matrix.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

/**
 * Fields are public and are written by getBitmap, which uses them as a cache between calls.
 */
public class PlacemarkMarker extends Marker {
    public final Placemark placemark;
    public PlacemarkMarkerOptions markerOptions;
    public Context appContext;

    /**
     * Both paints use the same typeface and size, so the outline layout lines up glyph for glyph
     * under the fill layout.
     */
    public final TextPaint fillPaint;
    public final TextPaint outlinePaint;
    public Drawable iconDrawable;
    public DynamicLayout fillLayout;
    public DynamicLayout outlineLayout;

    public static Typeface semiBoldFont;
    /**
     * Zero means "not measured yet": getBitmap only computes icons, layouts and sizes while this
     * is still 0.
     */
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    public int gapSize;
    public int iconSize;

    public Drawable backingDrawable;

    /**
     * Each setter except setTextColor writes into the current markerOptions. Calling
     * setPlacemarkMarkerOptions after them replaces that object and discards their effect, so it
     * must come first.
     */
    public static class Builder {
        public int textColor;
        public Placemark placemark;
        public Context context;
        public PlacemarkMarkerOptions markerOptions;

        public Builder(Context c, Placemark p) {
            if (c == null) {
                throw new UnsupportedOperationException("Must pass a non-null Context object to PlacemarkMarkerBuilder()");
            }
            if (p == null) {
                throw new UnsupportedOperationException("Must pass a non-null Placemark object to PlacemarkMarkerBuilder()");
            }
            context = c;
            placemark = p;
            // Options start from the placemark's defaults: its color for icon and text, and a text
            // size of 12dp.
            markerOptions = PlacemarkMarkerOptions.fromPlacemark(p);
        }

        public Builder setIcon(int icon) {
            markerOptions.setIcon(icon);
            return this;
        }

        public Builder setIconColor(int color) {
            markerOptions.setIconColor(color);
            return this;
        }

        public Builder setIconPadding(int padding) {
            markerOptions.setIconPadding(padding);
            return this;
        }

        public Builder setPlacemarkMarkerOptions(PlacemarkMarkerOptions opt) {
            this.markerOptions = opt;
            return this;
        }

        public Builder setShowsTextOnMap(boolean shows) {
            markerOptions.setShowsTextOnMap(shows);
            return this;
        }

        public Builder setTextColor(int color) {
            // Left at 0, the constructor swaps in the theme's placemark text color, so 0 cannot be
            // chosen as an explicit color.
            textColor = color;
            return this;
        }

        /**
         * Takes pixels; the options convert them to dp, truncating the size to an int first.
         */
        public Builder setTextSize(float size) {
            markerOptions.setTextSize(size);
            return this;
        }

        public Builder setTextSizeInDP(float size) {
            markerOptions.setTextSizeInDP(size);
            return this;
        }

        public PlacemarkMarker build() {
            return new PlacemarkMarker(context, textColor, placemark, markerOptions);
        }
    }

    public PlacemarkMarker(Context context,
                            int textColor,
                            Placemark placemark,
                            PlacemarkMarkerOptions markerOptions) {
        super(placemark.getX(), placemark.getY(), 0.5f, 0.5f, 1f);

        boolean darkTheme = Dev.isDarkThemeOn(context);
        int borderSizeResource = (darkTheme)
                ? R.dimen.mr_placemark_border_size_dark
                : R.dimen.mr_placemark_border_size;
        int borderSize = context.getResources().getDimensionPixelSize(borderSizeResource);
        int borderColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_font_size);

        // The typeface is static and shared by every marker, so it is loaded only on the first
        // construction.
        if (semiBoldFont == null) {
            semiBoldFont = FontUtil.getSemiBoldFont(context);
        }

        // The application context is kept instead of the caller's, because getBitmap needs it
        // later to load drawables and colors.
        this.appContext      = context.getApplicationContext();
        this.markerOptions   = markerOptions;
        this.placemark       = placemark;

        this.setDisabled(this.placemark.isDisabled());
        this.setListener(null);
        this.setMaxZoomLevel(placemark.getMaxZoomLevel());
        this.setMinZoomLevel(placemark.getMinZoomLevel());

        // A disabled placemark always gets the disabled tint and details text, overriding any
        // color passed in.
        if (this.isDisabled()) {
            textColor = ContextCompat.getColor(context, R.color.mr_disabled_tint);
            this.setDetails(context.getString(R.string.mr_disabled_text));
        } else if (textColor == 0) {
            textColor = ContextCompat.getColor(context, R.color.mr_placemark_text_tint);
        }

        outlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setTypeface(semiBoldFont);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on the glyph edge, so only half of this width shows outside the
        // letters: the visible border is borderSize.
        outlinePaint.setStrokeWidth(borderSize * 2);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setColor(borderColor);

        fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(semiBoldFont);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(textColor);

        // Apply the text size from the marker options
        updateTextSize();
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        // Look the drawable up by name, preferring the "mrs_" prefix over "mr_".
        int drawableId = context.getResources().getIdentifier("mrs_" + drawableName, "drawable", context.getPackageName());
        if (drawableId == 0) {
            drawableId = context.getResources().getIdentifier("mr_" + drawableName, "drawable", context.getPackageName());
        }
        if (drawableId != 0) {
            return context.getResources().getDrawable(drawableId, null);
        }
        return null;
    }

    public static Drawable tintDrawable(Drawable d, int color) {
        //Tint the drawable
        if (d == null) {
            return null;
        }
        // Each of R, G and B becomes a third of itself plus the matching channel of color, clamped
        // to 0..255; alpha passes through unchanged. For example, with color pure red, a pixel red
        // value of 90 becomes 30 + 255, which clamps to 255.
        ColorMatrix cm = new ColorMatrix();
        float[] matrixArray = cm.getArray();
        matrixArray[0] = 0.33333333f;
        matrixArray[1] = 0;
        matrixArray[2] = 0;
        matrixArray[3] = 0;
        matrixArray[4] = Color.red(color);
        matrixArray[5] = 0;
        matrixArray[6] = 0.33333333f;
        matrixArray[7] = 0;
        matrixArray[8] = 0;
        matrixArray[9] = Color.green(color);
        matrixArray[10] = 0;
        matrixArray[11] = 0;
        matrixArray[12] = 0.33333333f;
        matrixArray[13] = 0;
        matrixArray[14] = Color.blue(color);
        matrixArray[15] = 0;
        matrixArray[16] = 0;
        matrixArray[17] = 0;
        matrixArray[18] = 1;
        matrixArray[19] = 0;
        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        // The drawable passed in is modified and returned, not copied.
        d.setColorFilter(colorFilter);
        return d;
    }

    /**
     * Returns the placemark this marker represents.
     * @return the marker's Placemark
     */
    public Placemark getPlacemark() {
        return placemark;
    }
    
    public PlacemarkMarkerOptions getPlacemarkMarkerOptions() {
        return markerOptions;
    }

    /**
     * Set the PlacemarkMarkerOptions property and apply its text size.
     */
    public void setPlacemarkMarkerOptions(PlacemarkMarkerOptions opt) {
        // Only the text paints are updated here. Sizes and layouts already cached by getBitmap
        // stay in use, because bitmapWidth is no longer 0.
        markerOptions = opt;
        updateTextSize();
    }

    /**
     * Returns whether the placemark has enough information to draw a description
     * @return boolean
     */
    public static boolean isDrawable(Context context, Placemark p) {
        // A hidden placemark is never drawable, whatever its name. Otherwise it needs a name, or a
        // type that maps to a non-empty type string.
        if (p.isHideOnMap())
            return false;

        if (context == null)
            return false;

        // If it has a name or a type, then it's drawable
        return (!Strings.isNullOrEmpty(p.getName())
                || !Strings.isNullOrEmpty(MeridianIconDrawable.TypeHandler.getStringForType(p.getType())));
    }

    public final void updateTextSize() {
        if (null != markerOptions) {
            // Options hold the size in dp; it is converted to pixels here for both paints.
            fillPaint.setTextSize(Dev.get().dpToPix(markerOptions.getTextSize()));
            outlinePaint.setTextSize(Dev.get().dpToPix(markerOptions.getTextSize()));
        }
    }

    @Override
    public String getCalloutTitle() {
        // Falls back to the placemark's type name when no callout title has been set.
        if (Strings.isNullOrEmpty(super.getCalloutTitle())) {
            return placemark.getTypeName();
        }
        return super.getCalloutTitle();
    }

    @Override
    public String getName() {
        String name = super.getName();
        if (Strings.isNullOrEmpty(name)) {
            name = placemark.getName();
        }
        // Placemarks whose type starts with "label_" show their name in upper case.
        if (!Strings.isNullOrEmpty(placemark.getType())
                && placemark.getType().startsWith("label_")) {
            return name.toUpperCase();
        }
        return name;
    }

    @Override
    public Bitmap getBitmap() {
        if (bitmapWidth == 0) {
            Context context = appContext;
            // With text hidden the name is empty, the layouts get zero width, and the text drawing
            // step further down is skipped.
            String name = (null != markerOptions && !markerOptions.showsTextOnMap()) ? "" : getName();
            Placemark placemark = this.placemark;
            int markerSpecificIcon = markerOptions.getIcon();

            // A disabled placemark always uses the generic icon, even when a marker-specific icon
            // resource is set.
            iconDrawable = (context == null)
                    ? null
                    : (placemark.isDisabled())
                    ? MeridianIconDrawable.getDrawableForType(context, "generic")
                    : (markerSpecificIcon > 0)
                    ? ResourcesCompat.getDrawable(context.getResources(), markerSpecificIcon, null)
                    : MeridianIconDrawable.getDrawableForType(context, placemark.getType());

            // Type icons are drawn white; a marker-specific icon keeps its own colors.
            if (iconDrawable != null) {
                // The disabled case is included because a disabled placemark shows the generic
                // type icon, never the custom one.
                if (placemark.isDisabled() || markerSpecificIcon <= 0) {
                    iconDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
                }
            }

            // Set up the backing drawable.
            backingDrawable = (context == null) ? null : getDrawable(context, "iconbacking");
            // The backing is recolored with the options' icon color, or the placemark color when
            // there are no options. A disabled backing is tinted with the disabled color below
            // instead.
            backingDrawable = (context == null || backingDrawable == null || placemark == null)
                    ? null
                    : (placemark.isDisabled())
                    ? backingDrawable
                    : tintDrawable(backingDrawable, ((null != markerOptions) ? markerOptions.getIconColor() : placemark.getColor()));

            if (placemark.isDisabled() && backingDrawable != null) {
                backingDrawable.setTint(ContextCompat.getColor(context, R.color.mr_disabled_tint));
            }

            if (iconDrawable != null) {
                // Example at 2 pixels per dp: a 24x24 icon plus 8dp (16 px) plus the default 4dp
                // padding (8 px) gives iconSize 48.
                iconSize = Math.max(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                iconSize += Dev.get().dpToPix(8); // Add 8dp around the icon.

                // Finally, factor in the icon padding and update the icon-sizing.
                iconSize += Dev.get().dpToPix(markerOptions.getIconPadding());
            }

            if (backingDrawable != null) {

                // Let the text be as wide as three icons, or as wide as its
                // longest word, whichever is larger.
                int idealIconWidth = (int)Math.ceil(3.0f * iconSize);

                // Measure the longest word so that it doesn't get broken up.
                int idealWordWidth = 0;
                // Splits on single whitespace characters and keeps the widest word, rounded up.
                for (String s : name.split("\\s")) {
                    float sWidth = fillPaint.measureText(s);
                    if (idealWordWidth < sWidth) {
                        idealWordWidth = (int)Math.ceil(1.0f * sWidth);
                    }
                }

                int layoutWidth = (int)Math.ceil(fillPaint.measureText(name));

                // Example: iconSize 48 gives 144; longest word 90, full text 200, so the width is
                // min(200, max(144, 90)) = 144 and the text wraps.
                layoutWidth = Math.min(layoutWidth, Math.max(idealIconWidth, idealWordWidth));

                // Both branches build the same layout: centered, 0.8 line spacing multiplier, no
                // extra spacing or padding. Builder takes spacing-add first, the constructor takes
                // the multiplier first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    fillLayout = DynamicLayout.Builder.obtain(name, fillPaint, layoutWidth)
                            .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0f, 0.8f)
                            .setIncludePad(false)
                            .build();
                    outlineLayout = DynamicLayout.Builder.obtain(name, outlinePaint, layoutWidth)
                            .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0f, 0.8f)
                            .setIncludePad(false)
                            .build();
                } else {
                    fillLayout = new DynamicLayout(name, fillPaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 0.8f, 0f, false);
                    outlineLayout = new DynamicLayout(name, outlinePaint, layoutWidth, Layout.Alignment.ALIGN_CENTER, 0.8f, 0f, false);
                }

                // The bitmap is as wide as the wrapped text or the icon, whichever is larger.
                bitmapWidth = Math.max(outlineLayout.getWidth(), iconSize);

                int textHeight = outlineLayout.getHeight();

                // Try to pad out the top a little if there's text at all.
                if (outlineLayout.getWidth() > 0 && iconDrawable != null) {
                    // Icon on top, then a 1dp gap, then the text block.
                    bitmapHeight = iconSize + textHeight;

                    // And finally put a gap between the backing and the text.
                    bitmapHeight += Dev.get().dpToPix(1.0f);

                } else {
                    // With no visible text, the height is just the icon; with no icon, just the
                    // text.
                    bitmapHeight = (iconDrawable == null) ? textHeight : iconSize;
                }
                gapSize = Dev.get().dpToPix(1.0f);
            }

        }

        // A new bitmap is created on every call from the cached dimensions.
        Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        int leftBound = 0;
        Canvas c = new Canvas(b);

        if (outlineLayout.getWidth() > 0) {
            // Centers the icon over the text. Example: text width 144 and iconSize 48 give
            // leftBound ceil(72 - 24) = 48.
            leftBound = (int) Math.ceil(outlineLayout.getWidth() / 2f - iconSize / 2f);
        }
        int xTrans = 0;
        // When the text is narrower than the icon, the text is shifted right instead. Example:
        // text width 20 and iconSize 48 give leftBound -14, so xTrans becomes 14 and the icon
        // starts at 0.
        if (leftBound < 0) {
            xTrans = Math.abs(leftBound);
            leftBound = 0;
        }


        // If there's a pin drawable, then update it.
        if (backingDrawable != null && iconDrawable != null) {

            // Individual 'element' drawing / layout based on size
            backingDrawable.setBounds(leftBound, 0, (leftBound + iconSize), iconSize);


            // Tinting is reapplied on each draw because the backing drawable's filter is shared
            // state. Disabled clears the matrix filter so only the disabled tint shows.
            if (isDisabled()) {
                backingDrawable.setColorFilter(null);
                backingDrawable.setTint(ContextCompat.getColor(appContext, R.color.mr_disabled_tint));
            } else {
                tintDrawable(backingDrawable, ((null != markerOptions) ? markerOptions.getIconColor() : placemark.getColor()));
            }
            backingDrawable.draw(c);

            // Center the icon within the backing
            int xOffset = (iconSize - iconDrawable.getIntrinsicWidth()) / 2;
            int yOffset = (iconSize - iconDrawable.getIntrinsicHeight()) / 2;

            iconDrawable.setBounds(
                    (leftBound + xOffset),
                    (yOffset),
                    (leftBound + xOffset + iconDrawable.getIntrinsicWidth()),
                    (yOffset + iconDrawable.getIntrinsicHeight())
            );
            iconDrawable.draw(c);
        }

        if (fillLayout.getWidth() > 0) {
            if (backingDrawable != null && iconDrawable != null) {
                // Moves the text below the icon and the 1dp gap, and applies the horizontal shift
                // needed to center narrow text.
                c.translate(xTrans, iconSize + gapSize);
            }

            // The outline is drawn first so the fill lies on top, leaving only the outer half of
            // the stroke visible.
            outlineLayout.draw(c);
            fillLayout.draw(c);
        }

        return b;
    }
}
