/*
 * Image button for map controls that swaps its icon and background colours when selected. Both
 * constructors start it with a grey tint and a white background. setSelected repaints the icon
 * with an SRC_ATOP colour filter and tints the background. Padding is reset to zero after each
 * change.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.appcompat.content.res.AppCompatResources;

import com.valrorio.meridian.R;

public class MapButton extends AppCompatImageButton {

    public int tintColor;
    /*
        Constructors
     */

    public MapButton(Context context, int iconResId) {
        // Delegating first sets the default tint and background, then loads the icon.
        this(context, null);
        this.setIconResource(iconResId);
        this.setPadding(0, 0, 0, 0);
    }

    public MapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintColor = Color.argb(255, 120, 120, 120);
        this.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        this.setPadding(0, 0, 0, 0);
    }

    public void setIconResource(int drawableResId) {
        Drawable drawable = null;
        // A zero or negative id clears the icon.
        if (drawableResId > 0) {
            drawable = AppCompatResources.getDrawable(getContext(), drawableResId);
        }
        this.setImageDrawable(drawable);
        this.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selected gives a white icon on a tinted highlighted background; unselected gives a
        // tinted icon on a white background.
        int color = selected ? Color.WHITE : this.tintColor;
        if (this.getDrawable() != null) {
            this.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }

        if (selected){
            this.setBackgroundResource(R.drawable.mr_map_controls_bg_highlighted);
        } else {
            this.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        }

        this.setBackgroundTintList(ColorStateList.valueOf(selected ? this.tintColor : Color.WHITE));
        // Changing the background resource can apply the drawable's own padding, so padding is
        // zeroed again.
        this.setPadding(0, 0, 0, 0);
    }

    /*
        Setters
     */

    public void setTintColor(int color) {
        // Repaints nothing by itself; the new colour shows on the next setSelected call.
        this.tintColor = color;
    }
}
