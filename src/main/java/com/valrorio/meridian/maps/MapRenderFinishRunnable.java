/*
 * Runs on demand to hide the map controls' loader, then tell the MapView's event listener that
 * rendering finished. The loader is hidden even when no listener is set.
 */
package com.valrorio.meridian.maps;

public final class MapRenderFinishRunnable implements Runnable {

    public final MapView.MapLoadCallback owner;

    public MapRenderFinishRunnable(MapView.MapLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.mapView.mapControls.showLoader(false);

        MapView.MapEventListener eventListener = this.owner.mapView.mapEventListener;
        if (eventListener != null) {
            eventListener.onMapRenderFinish();
        }
    }
}
