// Stand-in for the indoor-map SDK's placemark-type icon: a drawable that draws one glyph for a
// placemark type with the given paint (the SDK's icon font is not available; plain glyphs stand in).
package com.valrorio.meridian.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class MeridianIconDrawable extends Drawable {
    public static final class TypeHandler {
        private static final Map<String, String> GLYPHS = new HashMap<>();
        static {
            GLYPHS.put("generic", "\u25CF");
            GLYPHS.put("restroom", "WC");
            GLYPHS.put("elevator", "\u21C5");
            GLYPHS.put("stairs", "\u2197");
            GLYPHS.put("exit", "\u2192");
            GLYPHS.put("information", "i");
            GLYPHS.put("food", "\u2615");
        }

        /** The glyph for a placemark type, or null when the type has no icon. */
        public static String getStringForType(String type) {
            return type == null ? null : GLYPHS.get(type);
        }
    }

    private final Paint paint;
    private final String glyph;
    private final Rect textBounds = new Rect();

    public MeridianIconDrawable(Context context, Paint paint, String glyph) {
        this.paint = new Paint(paint);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.glyph = glyph == null ? "" : glyph;
        this.paint.getTextBounds(this.glyph, 0, this.glyph.length(), textBounds);
    }

    /** The icon for a placemark type in white on a 24dp square, or null for a type without one. */
    public static Drawable getDrawableForType(Context context, String type) {
        String glyph = TypeHandler.getStringForType(type);
        if (glyph == null) return null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
        return new MeridianIconDrawable(context, paint, glyph);
    }

    @Override
    public int getIntrinsicWidth() { return Math.max(1, textBounds.width()); }

    @Override
    public int getIntrinsicHeight() { return Math.max(1, textBounds.height()); }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float scale = Math.min(b.width() / (float) getIntrinsicWidth(), b.height() / (float) getIntrinsicHeight());
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        canvas.scale(scale, scale);
        canvas.drawText(glyph, 0, -textBounds.exactCenterY(), paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
