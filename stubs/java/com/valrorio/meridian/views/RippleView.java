// Stand-in for the indoor-map SDK's list row with a touch ripple: a vertical LinearLayout whose
// foreground is the platform's selectable-item ripple.
package com.valrorio.meridian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class RippleView extends LinearLayout {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(context.getDrawable(value.resourceId));
        }
        setClickable(true);
    }
}
