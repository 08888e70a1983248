/*
 * Renders a pin marker as one bitmap: a tinted backing shape, an icon fitted into its circular
 * top, and an optional outlined text label below it. The constructor reads colours and sizes from
 * resources, then applies the tint, the text and the icon in that order. Each setter recomputes
 * sizes and bounds through updateLayout and calls invalidate(true) once a bitmap exists. getBitmap
 * draws lazily and reuses the result until it is recycled. The nested Builder gathers values from
 * a Placemark or from setters and fills in a default tint.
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
import androidx.core.content.res.ResourcesCompat;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

public class SelectedPinMarker extends Marker {

    /**
     * Static, so it is shared by every instance and loaded only by the first constructor that
     * finds it null.
     */
    public static Typeface semiBoldFont = null;
    /**
     * Upper bound, in pixels, on the wrap width of the label layouts.
     */
    public final float maxTextWidth;
    public final float fontSize;
    public final Drawable backingDrawable;
    public Drawable iconDrawable;
    public String iconType;
    public String text;
    public int tintColor;
    public final int textColor;
    public final int outlineColor;
    /**
     * The outline stroke is 2*borderSize wide. The bitmap adds 2*borderSize of padding on each
     * side: 4*borderSize in total per dimension.
     */
    public final int borderSize;
    /**
     * Set and cleared together with textLayout. A null textLayout means the marker has no label.
     */
    public StaticLayout outlineLayout;
    public StaticLayout textLayout;
    /**
     * Label area in unpadded coordinates, placed directly under the backing image. It is null when
     * there is no text.
     */
    public Rect textBounds;
    public Bitmap cachedBitmap;

    /**
     * Chooses the icon in priority order: a disabled marker always gets the generic glyph, a
     * positive iconId loads that resource, and otherwise the type is looked up.
     */
    public void setIconType(final Context context, String iconType, int iconId) {
        this.iconType = iconType;

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(1200.0f);

        if (isDisabled()) {
            paint.setColor(0x66FFFFFF);
            // Overwrites the stored type, so getIconType reports "generic" for disabled markers
            // whatever type was passed in.
            this.iconType = "generic";
            this.iconDrawable = new MeridianIconDrawable(context, paint, MeridianIconDrawable.TypeHandler.getStringForType("generic"));
        } else if (iconId > 0) {
            this.iconDrawable = ResourcesCompat.getDrawable(context.getResources(), iconId, null);
        } else {
            String resId = MeridianIconDrawable.TypeHandler.getStringForType(iconType);
            // A null or unknown type falls back to the generic glyph.
            if (resId == null) {
                resId = MeridianIconDrawable.TypeHandler.getStringForType("generic");
            }
            this.iconDrawable = new MeridianIconDrawable(context, paint, resId);
        }
        // Icon bounds depend on the new drawable's intrinsic size, so layout has to be redone
        // after each change.
        updateLayout();
        if (cachedBitmap != null) invalidate(true);
    }

    public final void updateLayout() {
        // In the constructor, setText runs before setIconType, so the first real layout happens at
        // the end of setIconType.
        if (iconDrawable == null) return; // Not ready to update layout yet

        // Create bounds for backing drawable.
        Rect imageBounds = new Rect(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicHeight());
        // b grows to the union of the pin image and the label area, and its size becomes the
        // marker size.
        final Rect b = new Rect(imageBounds);

        if (textLayout != null) {
            // The outline layout's dimensions are used because both layouts share the same width
            // and line breaks.
            textBounds = new Rect(0, b.bottom, outlineLayout.getWidth(), b.bottom + outlineLayout.getHeight());
            b.union(textBounds);
            float mx = 0.5f;
            // For example, a 100 px tall backing with a 50 px label gives b.height()=150, so my =
            // 50/150 + 0.05 ≈ 0.383.
            float my = ((float) textBounds.height()) / b.height() + 0.05f;
            setAnchor(mx, my);
        } else {
            textBounds = null;
            // Without a label, this is the same anchor the constructor passes to super.
            setAnchor(0.5f, 0.05f);
        }

        // Update outer pin image bounds.
        imageBounds = new Rect(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicHeight());
        // Centres the pin over a label that is wider than it. For example, b width 160 and image
        // width 100 give dx=30.
        if (b.width() > imageBounds.width()) {
            int dx = (int) ((b.width() - imageBounds.width()) / 2f);
            imageBounds.offset(dx, 0);
        }

        // Icon is fitted into the square circular area at the top of the backing icon.
        Rect iconBounds = new Rect();
        // A square with the backing's width, taken from the top of the backing. Each side is inset
        // by 18.75% of that width.
        RectF backingCircularIconArea = new RectF(0, 0, backingDrawable.getIntrinsicWidth(), backingDrawable.getIntrinsicWidth());
        backingCircularIconArea.inset(backingCircularIconArea.width() * 0.1875f, backingCircularIconArea.width() * 0.1875f); // Scale to 62.5%
        // Follows the horizontal shift applied to imageBounds, so the icon stays inside the pin.
        backingCircularIconArea.offset(imageBounds.left, 0);
        RectF iconBox = new RectF(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        Matrix m = new Matrix();
        // CENTER keeps the icon's aspect ratio and centres it. roundOut then takes the smallest
        // integer Rect that encloses the result.
        m.setRectToRect(iconBox, backingCircularIconArea, Matrix.ScaleToFit.CENTER);
        m.mapRect(iconBox);
        iconBox.roundOut(iconBounds);

        backingDrawable.setBounds(imageBounds);
        iconDrawable.setBounds(iconBounds);

        int[] sizes = new int[2];
        // This matches the 2*borderSize translation in getBitmap, which leaves a 2*borderSize
        // margin around the content on every side.
        sizes[0] = b.width() + (borderSize * 4);
        sizes[1] = b.height() + (borderSize * 4);
        setSize(sizes[0], sizes[1]);
    }

    @Override
    public boolean canBeSelected() {
        return false;
    }

    @Override
    public Bitmap getBitmap() {
        // The bitmap is reused until it is recycled, and a recycled bitmap is simply redrawn. It
        // is drawn at whatever size updateLayout last set.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }
        int[] sizes = getSize();
        cachedBitmap = Bitmap.createBitmap(sizes[0], sizes[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cachedBitmap);
        canvas.save();
        // Moves past the padding margin so the content drawn with its bounds starts at the padding
        // offset.
        canvas.translate(borderSize * 2, borderSize * 2);
        // Backing first and icon second, so the icon is painted over the tinted shape.
        backingDrawable.draw(canvas);
        iconDrawable.draw(canvas);
        if (textLayout != null) {
            canvas.save();
            // The outline is drawn before the fill, so the fill sits on top of the stroke and the
            // stroke shows as a border.
            canvas.translate(textBounds.left, textBounds.top);
            outlineLayout.draw(canvas);
            textLayout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        return cachedBitmap;
    }

    public String getIconType() {
        return iconType;
    }

    public String getText() {
        return text;
    }

    public int getTintColor() {
        return tintColor;
    }

    /**
     * Builds two layouts with the same text, width and break settings and different paints. They
     * must break lines identically so that the filled text lines up over its stroked outline.
     */
    public void setText(String text) {
        this.text = text;
        if (!Strings.isNullOrEmpty(this.text)) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
            paint.setTextSize(fontSize);
            paint.setTypeface(semiBoldFont);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(borderSize * 2);
            paint.setColor(outlineColor);

            // Measured with the stroke paint. For example, with a 40 px text, a 60 px backing and
            // a 200 px maximum, the width is 60. A 300 px text is capped at 200 and wraps.
            int textWidth = (int) Math.ceil(paint.measureText(this.text));
            // The wrap width is at least the backing width and at most maxTextWidth. When the
            // backing is wider than the maximum, the maximum wins.
            int maxTextWidth = (int) Math.min(Math.max(textWidth, backingDrawable.getIntrinsicWidth()), this.maxTextWidth);

            outlineLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), paint, maxTextWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();

            paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
            paint.setTextSize(fontSize);
            paint.setTypeface(semiBoldFont);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);

            textLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), paint, maxTextWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0.0f, 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            // Null or empty text removes the label, and updateLayout then shrinks the marker back
            // to the pin alone.
            outlineLayout = null;
            textLayout = null;
        }
        updateLayout();
        if (cachedBitmap != null) invalidate(true);
    }

    /**
     * SRC_IN keeps the backing's alpha shape and paints it in the tint colour. The cached bitmap
     * is only invalidated if one has already been drawn.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        // BlendModeColorFilter is used on Android Q and later, and the PorterDuff overload before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backingDrawable.setColorFilter(new BlendModeColorFilter(tintColor, BlendMode.SRC_IN));
        } else {
            backingDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        if (cachedBitmap != null) invalidate(true);
    }

    /**
     * Order matters: colours, sizes and backingDrawable must be assigned before setTintColor and
     * setText use them, and setIconType runs last so that updateLayout finally has an icon.
     */
    public SelectedPinMarker(Context context, float x, float y, int tintColor, String iconType, int iconResId, String text, String title, boolean disabled) {
        super(x, y, 0.5f, 0.05f);
        setWeight(Float.MAX_VALUE);
        setShowsCallout(false);
        setName(title);

        // Set first, because every later isDisabled() check in construction depends on it.
        setDisabled(disabled);
        if (disabled) {
            setDetails(context.getString(R.string.mr_disabled_text));
        }

        if (semiBoldFont == null) {
            semiBoldFont = FontUtil.getSemiBoldFont(context);
        }
        // A disabled marker draws its label in the disabled colour.
        textColor = ContextCompat.getColor(context, isDisabled() ? R.color.mr_disabled_tint : R.color.mr_placemark_text_tint);
        outlineColor = ContextCompat.getColor(context, R.color.mr_placemark_outline_tint);
        fontSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_pin_font_size);
        borderSize = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_border_size);
        maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.mr_placemark_pin_text_max_width);
        backingDrawable = ContextCompat.getDrawable(context, R.drawable.mr_pin_marker_backing);
        // A disabled marker ignores the tint passed in and uses the disabled colour.
        if (isDisabled()) {
            setTintColor(ContextCompat.getColor(context, R.color.mr_disabled_tint));
        } else {
            setTintColor(tintColor);
        }
        setText(text);
        setIconType(context, iconType, iconResId);
    }

    /**
     * tintColor is a nullable Integer, so "not set" can be told apart from any colour value.
     * iconId 0 means the type lookup is used.
     */
    public static class Builder {
        public final Context context;
        public String iconType = null;
        public int iconId = 0;
        public Integer tintColor = null;
        public String text = null;
        public String name = null;
        public float x = 0.0f;
        public float y = 0.0f;
        public boolean disabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setIconType(String iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * A null placemark leaves the builder unchanged. Otherwise it overwrites the position,
         * tint, type, disabled flag, text and name.
         */
        public Builder setPlacemark(Placemark placemark) {
            if (placemark == null) return this;
            x = placemark.getX();
            y = placemark.getY();
            tintColor = placemark.getColor();
            iconType = placemark.getType();
            disabled = placemark.isDisabled();
            text = placemark.getName();
            name = text;
            // The name falls back to the placemark's type name when the placemark's own name is
            // null or empty.
            if (Strings.isNullOrEmpty(name)) {
                name = placemark.getTypeName();
            }

            // Only the label text of "label_" types is upper-cased. The name was copied earlier,
            // so it keeps its original case.
            if (!Strings.isNullOrEmpty(placemark.getType()) &&
                placemark.getType().startsWith("label_") &&
                text != null) {
                text = text.toUpperCase();
            }

            return this;
        }

        public Builder setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTintColor(int color) {
            tintColor = color;
            return this;
        }

        /**
         * A missing tint is replaced with the default pin colour. The value is stored on the
         * builder, so later builds reuse it.
         */
        public SelectedPinMarker build() {
            if (tintColor == null) {
                tintColor = ContextCompat.getColor(context, R.color.mr_placemark_pin_tint);
            }
            return new SelectedPinMarker(context, x, y, tintColor, iconType, iconId, text, name, disabled);
        }
    }
}
