/*
 * Holds the MapView that SendReportClickListener reads its context and report data from.
 */
package com.valrorio.meridian.maps;

public final class MapViewReportTarget implements MapControls.ReportListener {
    public final MapView mapView;

    public MapViewReportTarget(MapView mapView) {
        this.mapView = mapView;
    }
}
