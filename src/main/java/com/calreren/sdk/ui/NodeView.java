/*
 * Base contract for every rendered node: rotation, pressable and clipping flags, shadow, padding
 * with border, border color, clickability and accessibility traits. Corners come either as one
 * float radius or as a Corners value. Each view interface here whose name ends in View extends it,
 * directly or through LayoutView.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.params.Corners;
import com.calreren.sdk.util.HexColor;

public interface NodeView {

    void setRotation(double rotation);

    /**
     * Pressable flag and content clipping, set together.
     */
    void setScrollable(boolean isButton, boolean clipContent);

    void setShadow(HexColor color);

    void setPadding(LayoutParams padding, BorderParams border);

    void setBorderColor(HexColor color);

    void setCornerRadius(float radius);

    void setCorners(Corners corners);

    void setClickable(boolean enable);

    void setAccessibility(JGOAccessibilityTraits traits);
}
