/*
 * Runs on demand to tell the owning MapView's event listener that placemarks finished loading. It
 * does nothing if no listener is registered.
 */
package com.valrorio.meridian.maps;

public final class PlacemarksLoadFinishRunnable implements Runnable {

    public final MapView.MapLoadCallback owner;

    public PlacemarksLoadFinishRunnable(MapView.MapLoadCallback owner) {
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
