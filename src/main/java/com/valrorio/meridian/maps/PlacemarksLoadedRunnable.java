/*
 * When run, it calls onPlacemarksLoadFinish on the owning MapView's event listener, if one is set.
 * Otherwise it has no effect.
 */
package com.valrorio.meridian.maps;

public final class PlacemarksLoadedRunnable implements Runnable {

    public final MapView.MapLoadCallback owner;

    public PlacemarksLoadedRunnable(MapView.MapLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MapView.MapEventListener eventListener = this.owner.mapView.mapEventListener;
        if (eventListener != null) {
            eventListener.onPlacemarksLoadFinish();
        }
    }
}
