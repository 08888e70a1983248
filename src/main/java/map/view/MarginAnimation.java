/*
 * Animates the top margin of controls.d from fromMargin to toMargin by rewriting its layout params
 * on each frame.
 */
package map.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.valrorio.meridian.maps.MapControls;

public final class MarginAnimation extends Animation {
    public final MapControls controls;
    public final int fromMargin;
    public final int toMargin;

    public MarginAnimation(MapControls mapControls, int fromMargin, int toMargin) {
        this.controls = mapControls;
        this.fromMargin = fromMargin;
        this.toMargin = toMargin;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.controls.d.getLayoutParams();
        // Interpolates linearly and truncates to int, e.g. from 0 to 200 at time 0.25 gives 50.
        // The params are changed in place, so requestLayout is needed for the change to show.
        layoutParams.topMargin = (int) (((float) this.fromMargin) + (((float) (this.toMargin - this.fromMargin)) * interpolatedTime));
        this.controls.d.requestLayout();
    }
}
