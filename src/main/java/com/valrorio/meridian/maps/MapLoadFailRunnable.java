/*
 * Runs on demand to pass a map load failure's Throwable to the owning MapView's event listener. If
 * no listener is registered, the error is dropped without any other effect.
 */
package com.valrorio.meridian.maps;

public final class MapLoadFailRunnable implements Runnable {

    public final Throwable error;
    public final MapView.MapLoadCallback owner;

    public MapLoadFailRunnable(MapView.MapLoadCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        MapView.MapEventListener eventListener = this.owner.mapView.mapEventListener;
        if (eventListener != null) {
            eventListener.onMapLoadFail(this.error);
        }
    }
}
