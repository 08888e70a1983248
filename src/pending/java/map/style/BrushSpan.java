/*
 * Text span that, once size is set, shades characters with brush.b of the packed size. On every
 * update it passes the paint and alpha to h_2.D0.
 */
package map.style;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import androidx.compose.animation.core.h_2;
import androidx.compose.ui.graphics.m0_2;

import geometry.BoxedSize;

public final class BrushSpan extends CharacterStyle implements UpdateAppearance {
    public final float alpha;
    public final m0_2 brush;
    /**
     * Null after construction. While it is null, no shader is set, but alpha is still passed on.
     */
    public BoxedSize size;

    public BrushSpan(m0_2 brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        if (textPaint != null) {
            BoxedSize boxedSize = this.size;
            if (boxedSize != null) {
                textPaint.setShader(this.brush.b(boxedSize.packedSize));
            }
            h_2.D0(textPaint, this.alpha);
        }
    }
}
