package map.view;

import com.valrorio.meridian.maps.MapFragment;
import com.valrorio.meridian.maps.directions.Directions;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.Route;

/**
 * Forwards directions callbacks to fragment.mapView and records the first route when a request
 * completes.
 */
public final class DirectionsListener implements Directions.DirectionsRequestListener {
    public final MapFragment fragment;

    public DirectionsListener(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onDirectionsRequestComplete(DirectionsResponse directionsResponse) {
        // The response must hold at least one route. get(0) on an empty list throws, and
        // fragment.mapView is then not notified.
        this.fragment.route = (Route) directionsResponse.getRoutes().get(0);
        // routeStepIndex is reset to 0 with each new route, before fragment.mapView is told.
        this.fragment.routeStepIndex = 0;
        this.fragment.mapView.onDirectionsRequestComplete(directionsResponse);
    }

    @Override
    public final void onDirectionsRequestStart() {
        this.fragment.mapView.onDirectionsRequestStart();
    }

    @Override
    public final void onDirectionsRequestError(Throwable error) {
        this.fragment.mapView.onDirectionsRequestError(error);
    }

    @Override
    public final void onDirectionsRequestCanceled() {
        this.fragment.mapView.onDirectionsRequestCanceled();
    }
}
