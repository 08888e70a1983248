/*
 * Renders a placemark in one of two ways. With an icon, it draws the icon on a tinted backing with
 * optional semi-bold text below. When no icon resolves for the type, it draws a bold text-only
 * label. setText builds four StaticLayouts, an outline and a fill for each of the two styles.
 * setIconType resolves the icon drawable. Both then call updateLayout, which places backing, icon
 * and text inside one bounding rectangle and derives the anchor and size from it. getBitmap paints
 * that arrangement once and caches it. The constructor sets colors, sizes and the backing before
 * calling setText and setIconType, and holds updateLayout back with layoutReady until both have
 * run.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

/**
 * Class that contains all of the marker property information needed to draw a plain placemark marker on a map.
 * This information includes marker position, the image used for the marker,
 * whether the marker shows a callout, etc.
 */
public class FlatPlacemarkMarker extends Marker
{
    /**
     * Both fonts load on the first construction and are shared by all instances.
     */
    public static Typeface semiBoldFont = null;
    public static Typeface boldFont = null;

    public final Drawable backing;
    public final int textColor;
    public final int labelTextColor;
    public final int outlineColor;
    /**
     * Outline strokes are twice this wide, and the bitmap gets a margin of twice this width on
     * every side.
     */
    public final int borderSize;
    public final float maxTextWidth;

    public int tintColor;
    public float textSize;
    public String iconType;
    public String text;
    /**
     * False until the constructor's setters have run; updateLayout does nothing while it is false.
     */
    public boolean layoutReady;
    public StaticLayout textLayout;
    public StaticLayout outlineLayout;
    public StaticLayout labelLayout;
    public StaticLayout labelOutlineLayout;
    public MeridianIconDrawable iconDrawable;
    public Rect textBounds;
    public Bitmap cachedBitmap;

    public FlatPlacemarkMarker(Context context,
                        float x,
                        float y,
                        int tintColor,
                        String iconType,
                        String text,
                        String name,
                        boolean disabled,
                        float textSize)
    {
        super(x, y, 0.5f, 0.5f);

        this.setCollision(true);
        this.setName(name);
        this.setDisabled(disabled);
        // A disabled marker also gets the disabled tint and text color, and a generic icon further
        // down.
        if (disabled)
        {
            this.setDetails(context.getString(R.string.mr_disabled_text));
        }

        if (semiBoldFont == null)
        {
            semiBoldFont = FontUtil.getSemiBoldFont(context);
        }
        if (boldFont == null)
        {
            boldFont = FontUtil.getBoldFont(context);
        }

        textColor = ContextCompat.getColor(context, (disabled) ? R.color.mr_disabled_tint : R.color.mr_placemark_text_tint);
        labelTextColor = ContextCompat.getColor(context, R.color.mr_placemark_label_text_tint);
        outlineColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);
        // A text size of zero means none was given, and the dimension resource is used instead;
        // any other value is taken as dp.
        this.textSize = (textSize != 0f) ?
                        Dev.get().dpToPix(textSize) :
                        context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_font_size);
        borderSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
        maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_text_max_width);

        // This must be loaded before setText, which uses its intrinsic width as the minimum text
        // width.
        backing = ContextCompat.getDrawable(context, R.drawable.mr_marker_backing);

        if (disabled)
        {
            this.setTintColor(ContextCompat.getColor(context, R.color.mr_disabled_tint));
        }
        else
        {
            this.setTintColor(tintColor);
        }
        // setText runs before setIconType, and both depend on the fonts, sizes and backing set
        // above.
        this.setText(text);
        this.setIconType(context, iconType);
        layoutReady = true;
        updateLayout();
    }

    public String getIconType()
    {
        return iconType;
    }

    public String getText()
    {
        return text;
    }

    public int getTintColor()
    {
        return tintColor;
    }

    /**
     * Reads the layouts and icon set by setText and setIconType, so calling it from each setter
     * keeps the bounds, anchor and size in step with them.
     */
    public final void updateLayout()
    {
        if (!layoutReady)
        {
            return;
        }

        Rect bounds = new Rect();

        // With an icon, the bounds start as the backing's intrinsic rectangle. Without one they
        // stay empty, and the text starts at the top.
        if (iconDrawable != null)
        {
            bounds.union(0, 0, backing.getIntrinsicWidth(), backing.getIntrinsicHeight());
        }

        textBounds = null;
        int textWidth = 0;
        int textHeight = 0;
        // The semi-bold layouts size the text when an icon exists or no label was built. The bold
        // label layouts size it only for a text-only marker. Null or empty text leaves both sizes
        // at zero and textBounds null.
        if (iconDrawable != null || labelLayout == null)
        {
            if (textLayout != null && outlineLayout != null)
            {
                textWidth = outlineLayout.getWidth();
                textHeight = outlineLayout.getHeight();
            }
        }
        else
        {
            textWidth = labelOutlineLayout.getWidth();
            textHeight = labelOutlineLayout.getHeight();
        }
        if (textHeight > 0 && textWidth > 0)
        {
            // The text sits directly under the backing, or at the top when there is no icon. union
            // widens the bounds to whichever of text and backing is wider.
            textBounds = new Rect(0, bounds.bottom, textWidth, bounds.bottom + textHeight);
            bounds.union(textBounds);
        }

        if (iconDrawable != null)
        {
            Rect iconBackingBounds = new Rect(0,
                                              0,
                                              backing.getIntrinsicWidth(),
                                              backing.getIntrinsicHeight());

            // The backing is centered over wider text: bounds 120 wide with a 64-wide backing
            // shift it right by 28.
            if (bounds.width() > iconBackingBounds.width())
            {
                iconBackingBounds.offset((int)((bounds.width() - iconBackingBounds.width()) / 2f),
                                         0);
            }

            Rect iconBounds = new Rect();

            // The icon target is a square as wide as the backing, inset by 0.1875 of that width on
            // each edge and placed where the backing now sits. With a 64-wide backing offset by
            // 28, the target becomes (40, 12, 80, 52).
            RectF destRect = new RectF(0f,
                                       0f,
                                       backing.getIntrinsicWidth(),
                                       backing.getIntrinsicWidth());
            destRect.inset(destRect.width() * 0.1875f,
                           destRect.width() * 0.1875f);

            destRect.offset(iconBackingBounds.left, iconBackingBounds.top);
            float sourceWidth = iconDrawable.getIntrinsicWidth() ;
            float sourceHeight = iconDrawable.getIntrinsicHeight();

            RectF sourceRect = new RectF(0f, 0f, sourceWidth, sourceHeight);
            Matrix matrix = new Matrix();

            // CENTER scaling keeps the icon's aspect ratio. A 100x50 icon scales by 0.4 to 40x20
            // and lands at (40, 22, 80, 42) after roundOut.
            matrix.setRectToRect(sourceRect, destRect, Matrix.ScaleToFit.CENTER);
            matrix.mapRect(sourceRect);
            sourceRect.roundOut(iconBounds);
            backing.setBounds(iconBackingBounds);

            iconDrawable.setBounds(iconBounds);
        }
        if (iconDrawable != null && textBounds != null)
        {
            // With both icon and text, the vertical anchor is one minus half the backing height
            // over the bounds height. A backing 80 high with text 40 high gives 1 - 40/120 ≈
            // 0.667. Every other case anchors at the center.
            setAnchor(0.5f, 1.0f - (backing.getIntrinsicHeight() / 2.0f / bounds.height()));
        }
        else
        {
            setAnchor(0.5f, 0.5f);
        }

        // Four border widths are added on each axis, which matches the two-border-width
        // translation in getBitmap. This leaves a margin of two border widths on each side for the
        // outline strokes.
        setSize(bounds.width() + (borderSize * 4), bounds.height() + (borderSize * 4));
    }

    @Override
    public Bitmap getBitmap()
    {
        // Drawn only when nothing is cached or the cached bitmap was recycled.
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
                catch(Exception|OutOfMemoryError e)
                {
                    // An allocation failure, including OutOfMemoryError, returns null without
                    // caching anything, so a later call tries again.
                    return null;
                }
                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                canvas.translate(borderSize * 2, borderSize * 2);
                // Icon mode paints the backing, then the icon, then the semi-bold text; text-only
                // mode paints the bold label. In both, the outline layout is drawn before the fill
                // layout, so the fill covers the inner half of each stroke.
                if (iconDrawable != null)
                {
                    backing.draw(canvas);
                    iconDrawable.draw(canvas);
                    if (textLayout != null)
                    {
                        canvas.save();
                        canvas.translate(textBounds.left, textBounds.top);
                        outlineLayout.draw(canvas);
                        textLayout.draw(canvas);
                        canvas.restore();
                    }
                }
                else if (labelLayout != null)
                {
                    canvas.save();
                    canvas.translate(textBounds.left, textBounds.top);
                    labelOutlineLayout.draw(canvas);
                    labelLayout.draw(canvas);
                    canvas.restore();
                }

                canvas.restore();

                cachedBitmap = bitmap;
            }
        }

        return cachedBitmap;
    }

    public void setIconType(Context context, String iconType)
    {
        this.iconType = iconType;

        // The paint's white color and 1200 text size are passed to MeridianIconDrawable. A
        // disabled marker switches to a partly transparent white and forces the "generic" type,
        // overwriting the value just stored.
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(1200f);

        if (this.isDisabled())
        {
            paint.setColor(0x66FFFFFF);
            this.iconType = "generic";
        }

        String iconTypeString = MeridianIconDrawable.TypeHandler.getStringForType(this.iconType);

        // A type with no string mapping leaves no icon, which switches updateLayout and getBitmap
        // to the text-only label.
        if (iconTypeString == null)
        {
            iconDrawable = null;
        }
        else
        {
            iconDrawable = new MeridianIconDrawable(context, paint, iconTypeString);
        }

        // During construction this returns early, because layoutReady is still false.
        updateLayout();

        if (cachedBitmap != null)
        {
            invalidate(true);
        }
    }

    public void setText(String text)
    {
        // textLayout, outlineLayout and labelLayout are cleared first, so null or empty text
        // leaves no layout to measure or draw.
        this.text = text;
        this.textLayout = null;
        this.outlineLayout = null;
        this.labelLayout = null;

        if (!Strings.isNullOrEmpty(text))
        {
            TextPaint strokedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            strokedTextPaint.setTextSize(textSize);
            strokedTextPaint.setTypeface(semiBoldFont);
            strokedTextPaint.setStyle(Paint.Style.STROKE);
            // A stroke twice the border width reaches one border width beyond the glyph edges.
            strokedTextPaint.setStrokeWidth(borderSize * 2);
            strokedTextPaint.setStrokeJoin(Paint.Join.ROUND);
            strokedTextPaint.setColor(outlineColor);

            int measuredTextWidth = (int)Math.ceil(strokedTextPaint.measureText(text));
            // The layout width is the measured stroked width, clamped between the backing width
            // and maxTextWidth. With a 64-wide backing and a 200 maximum, text measuring 30 gets
            // 64, and text measuring 350 gets 200 and wraps onto more lines.
            int textWidth = (int)Math.min(Math.max(measuredTextWidth, backing.getIntrinsicWidth()), maxTextWidth);

            outlineLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), strokedTextPaint, textWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.f, 1.f)
                    .setIncludePad(true)
                    .build();

            // The fill layout uses the same width as the outline, so both wrap identically and
            // line up when drawn at the same origin.
            TextPaint fillTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            fillTextPaint.setTextSize(textSize);
            fillTextPaint.setTypeface(semiBoldFont);
            fillTextPaint.setStyle(Paint.Style.FILL);
            fillTextPaint.setColor(textColor);

            textLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), fillTextPaint, textWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.f, 1.f)
                    .setIncludePad(true)
                    .build();

            // The label pair repeats these steps with the bold font and label color, and is
            // measured again with the bold paint, so its width can differ.
            TextPaint strokedLabelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            strokedLabelTextPaint.setTextSize(textSize);
            strokedLabelTextPaint.setTypeface(boldFont);
            strokedLabelTextPaint.setStyle(Paint.Style.STROKE);
            strokedLabelTextPaint.setStrokeWidth(borderSize * 2);
            strokedLabelTextPaint.setStrokeJoin(Paint.Join.ROUND);
            strokedLabelTextPaint.setColor(outlineColor);

            measuredTextWidth = (int)Math.ceil(strokedLabelTextPaint.measureText(text));
            int labelTextWidth = (int)Math.min(Math.max(measuredTextWidth, backing.getIntrinsicWidth()), maxTextWidth);

            labelOutlineLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), strokedLabelTextPaint, labelTextWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.f, 1.f)
                    .setIncludePad(true)
                    .build();

            TextPaint fillLabelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            fillLabelTextPaint.setTextSize(textSize);
            fillLabelTextPaint.setTypeface(boldFont);
            fillLabelTextPaint.setStyle(Paint.Style.FILL);
            fillLabelTextPaint.setColor(labelTextColor);

            labelLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), fillLabelTextPaint, labelTextWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.f, 1.f)
                    .setIncludePad(true)
                    .build();
         }

        // Recomputes the bounds, anchor and size from the new layouts; before layoutReady is set
        // it returns at once.
        updateLayout();

        if (cachedBitmap != null)
        {
            invalidate(true);
        }
    }

    public void setTintColor(int tintColor)
    {
        this.tintColor = tintColor;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // SRC_IN keeps the backing's alpha and fills it with the tint. API 29 and above use
            // BlendModeColorFilter, and older versions use the PorterDuff overload.
            backing.setColorFilter(new BlendModeColorFilter(tintColor, BlendMode.SRC_IN));
        }
        else
        {
            backing.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        if (cachedBitmap != null)
        {
            invalidate(true);
        }
    }

    /**
     * Gathers the constructor's options. Unset values are position (0, 0), null text, name and
     * icon type, text size 0 (the resource default) and not disabled.
     */
    public static class Builder
    {
        public final Context context;

        public String name;
        public String iconType;
        public String text;
        public float posX;
        public float posY;
        public Integer tintColor;
        public float textSize;
        public boolean disabled;

        public Builder(Context context)
        {
            this.posX = 0;
            this.posY = 0;
            this.tintColor = null;
            this.iconType = null;
            this.text = null;
            this.name = null;
            this.textSize = 0;

            this.context = context;
        }

        public FlatPlacemarkMarker.Builder setPosition(float x, float y)
        {
            posX = x;
            posY = y;
            return this;
        }

        public FlatPlacemarkMarker.Builder setTintColor(int tintColor)
        {
            this.tintColor = tintColor;
            return this;
        }

        public FlatPlacemarkMarker.Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public FlatPlacemarkMarker.Builder setName(String name)
        {
            this.name = name;
            return this;
        }

        public FlatPlacemarkMarker.Builder setIconType(String iconType)
        {
            this.iconType = iconType;
            return this;
        }

        public FlatPlacemarkMarker.Builder setTextSize(float textSize)
        {
            this.textSize = textSize;
            return this;
        }

        public FlatPlacemarkMarker.Builder setDisabled(boolean disabled)
        {
            this.disabled = disabled;
            return this;
        }

        /**
         * A null placemark changes nothing. Otherwise every field except the text size is
         * replaced, and the name falls back to the type name when the placemark name is null or
         * empty.
         */
        public FlatPlacemarkMarker.Builder setPlacemark(Placemark placemark)
        {
            if (placemark == null)
            {
                return this;
            }

            this.posX = placemark.getX();
            this.posY = placemark.getY();
            this.tintColor = placemark.getColor();
            this.iconType = placemark.getType();
            this.disabled = placemark.isDisabled();

            this.text = placemark.getName();
            this.name = Strings.isNullOrEmpty(this.text) ? placemark.getTypeName() : this.text;

            // Types starting with "label_" have their text upper-cased in the default locale. The
            // name keeps its original case because it was assigned first.
            if (!Strings.isNullOrEmpty(placemark.getType()) &&
                placemark.getType().startsWith("label_") &&
                this.text != null)
            {
                this.text = this.text.toUpperCase();
            }
            return this;
        }

        public FlatPlacemarkMarker build()
        {
            // An unset tint resolves to the placemark tint resource. A disabled marker ignores it
            // anyway, in the constructor.
            if (tintColor == null)
            {
                tintColor = ContextCompat.getColor(context, R.color.mr_placemark_tint);
            }

            return new FlatPlacemarkMarker(context,
                                           posX,
                                           posY,
                                           tintColor,
                                           iconType,
                                           text,
                                           name,
                                           disabled,
                                           textSize);
        }
    }
}
