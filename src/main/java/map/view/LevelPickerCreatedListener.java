/*
 * Stores a newly created level picker in MapControls as b and makes it the only child of a. It
 * selects z's key as the level when z is set, then sets the picker's visibility from the controls'
 * settings.
 */
package map.view;

import android.view.View;

import com.valrorio.meridian.maps.MapControls;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

public final class LevelPickerCreatedListener implements LevelPickerControl.Factory.Callback {
    public final MapControls controls;

    @Override
    public final void onLevelPickerCreated(LevelPickerControl levelPickerControl) {
        this.controls.b = levelPickerControl;
        this.controls.a.removeAllViews();
        this.controls.a.addView(this.controls.b);
        if (this.controls.z != null) {
            this.controls.b.setSelectedLevel(this.controls.z.getKey());
        }
        // Visible only when HIDE_LEVELS_CONTROL is false and at least one of A and B is null;
        // otherwise GONE.
        this.controls.b.setVisibility(!this.controls.M.HIDE_LEVELS_CONTROL
                && (this.controls.A == null || this.controls.B == null) ? View.VISIBLE : View.GONE);
    }

    public LevelPickerCreatedListener(MapControls mapControls) {
        this.controls = mapControls;
    }
}
