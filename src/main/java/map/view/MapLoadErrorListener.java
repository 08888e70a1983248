/*
 * Logs a failed map data request as an error, then hands the error to the map view's f method.
 */
package map.view;

import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.requests.MeridianRequest;

public final class MapLoadErrorListener implements MeridianRequest.ErrorListener {
    public final MapView view;

    public MapLoadErrorListener(MapView mapView) {
        this.view = mapView;
    }

    @Override
    public final void onError(Throwable error) {
        MapView.o1.e("Error loading map data", error);
        this.view.f(error);
    }
}
