/*
 * Passes the error from a failed map image request straight to the map view's f method, without
 * logging it here.
 */
package map.view;

import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.requests.MeridianRequest;

public final class MapImageErrorListener implements MeridianRequest.ErrorListener {
    public final MapView view;

    public MapImageErrorListener(MapView mapView) {
        this.view = mapView;
    }

    @Override
    public final void onError(Throwable error) {
        MapView mapView = this.view;
        MeridianLogger logger = MapView.o1;
        mapView.f(error);
    }
}
