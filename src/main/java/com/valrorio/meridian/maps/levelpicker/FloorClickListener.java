/*
 * Handles a tap on a floor row by posting a DelayedSelectRunnable, which reads this listener's
 * adapter and row position only when it runs.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.os.Handler;
import android.view.View;

public final class FloorClickListener implements View.OnClickListener {
    public final LevelPickerControlSearch.FloorListAdapter adapter;
    /**
     * Row index in the floor list; it is resolved to a map only when the delayed runnable fires.
     */
    public final int position;

    public FloorClickListener(LevelPickerControlSearch.FloorListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Select the level after a 250 ms delay
        new Handler().postDelayed(new DelayedSelectRunnable(this), 250);
    }
}
