/*
 * Runs a floor selection posted by a row click: it resolves the clicked row to a map, records that
 * map's id as selected, collapses the picker, then notifies any listener.
 */
package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.maps.MapInfo;

public final class DelayedSelectRunnable implements Runnable {
    public final FloorClickListener clickListener;

    public DelayedSelectRunnable(FloorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        MapInfo map = clickListener.adapter.getItem(clickListener.position);
        if (map != null && map.getKey() != null) {
            clickListener.adapter.outer().setSelectedLevel(map.getKey().getId());
        }
        clickListener.adapter.outer().setExpanded(false);
        LevelPickerControl.Listener listener = clickListener.adapter.outer().listener;
        // The listener is called even when the row held no map, and then receives null.
        if (listener != null) listener.onLevelSelected(map);
    }
}
