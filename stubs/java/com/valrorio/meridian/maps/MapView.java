// Stand-in for the indoor-map SDK's map view. The SDK's OpenGL map engine is not available; this
// plain view loads the map description, its image and its placemarks from the map server, draws
// the image and the marker bitmaps on a canvas, picks markers by tap, carries the on-map controls
// (level picker, banner, loader), shows the selected placemark's callout (a tap on it asks for
// directions to it) and shows a route with the directions control. Members named
// o1, h, i, k, f, d1, m, s, r are the ones the present map.view listeners use.
package com.valrorio.meridian.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianOrientation;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.directions.DirectionsControl;
import com.valrorio.meridian.maps.directions.DirectionsOptions;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;
import com.valrorio.meridian.requests.MapInfoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import map.view.LevelPickerCreatedListener;
import map.view.MapInfoResponseListener;
import map.view.MapLoadErrorListener;

public class MapView extends FrameLayout {
    public static final MeridianLogger o1 = MeridianLogger.forTag("MapView").andFeature(MeridianLogger.Feature.MAPS);

    public static class OpenGLNotSupportedException extends RuntimeException {}

    public interface MapEventListener {
        void onMapLoadStart();
        void onMapLoadFinish();
        void onMapRenderFinish();
        void onMapLoadFail(Throwable throwable);
        void onPlacemarksLoadFinish();
        void onLocationUpdated(MeridianLocation location);
        void onOrientationUpdated(MeridianOrientation orientation);
        void onMapTransformChange(Matrix matrix);
    }

    public interface MapClickEventListener {
        boolean onMapClick();
        boolean onOverviewButtonClick();
        boolean onLocationButtonClick();
        boolean onLongPress();
    }

    public interface DirectionsEventListener {
        void onDirectionsReroute();
        boolean onDirectionsClick(Marker marker);
        boolean onDirectionsStart();
        boolean onRouteStepIndexChange(int index);
        boolean onDirectionsClosed();
        boolean onDirectionsError(Throwable throwable);
        void onUseAccessiblePathsChange();
    }

    public interface MarkerEventListener {
        boolean onMarkerSelect(Marker marker);
        boolean onMarkerDeselect(Marker marker);
        boolean onCalloutClick(Marker marker);
        Marker markerForSelectedMarker(Marker marker);
        Marker markerForPlacemark(Placemark placemark);
    }

    /** Receives the placemark loader's results for its map view and posts them to the listeners. */
    public static class MapLoadCallback implements PlacemarkLoader.LoaderCallback {
        public final MapView mapView;

        public MapLoadCallback(MapView mapView) { this.mapView = mapView; }

        @Override public MapView getMapView() { return mapView; }
        @Override public void onPlacemarksLoadStart() { mapView.mapControls.showLoader(true); }
        @Override public void onMarkersCreated(List<Marker> markers) {}
        @Override public void onPlacemarksLoadFinish(List<Marker> markers) { mapView.post(new PlacemarksLoadedRunnable(this)); }
        @Override public void onMapLoadFail(Throwable error) { mapView.post(new MapLoadFailRunnable(this, error)); }
        @Override public void onPlacemarksRendered() { mapView.post(new MapRenderFinishRunnable(this)); }

        @Override
        public void commitTransaction(Transaction transaction) {
            for (Marker marker : transaction.getMarkers()) {
                mapView.markers.remove(marker);
                if (transaction.getType() != Transaction.Type.REMOVE) mapView.markers.add(marker);
            }
            mapView.d1.invalidate();
            if (transaction.getListener() != null) transaction.getListener().onTransactionComplete();
        }
    }

    /** The plain map renderer: the map image fitted to the view, and marker bitmaps on top. */
    public final class MapCanvas extends View {
        private Bitmap image;
        private float density = 1f;
        private final Matrix transform = new Matrix();

        MapCanvas(Context context) { super(context); }

        public void setMap(MapInfo mapInfo, MapOptions options, float density) {
            this.density = density;
            image = null;
            invalidate();
        }

        void setImage(Bitmap bitmap) {
            image = bitmap;
            invalidate();
        }

        float scale() {
            if (image == null || getWidth() == 0) return density;
            return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            transform.setScale(scale, scale);
            if (image != null) canvas.drawBitmap(image, transform, null);
            for (Marker marker : new ArrayList<>(markers)) {
                Bitmap bitmap = marker.getBitmap();
                if (bitmap == null) continue;
                float[] p = marker.getPosition();
                float[] anchor = marker.getAnchor();
                canvas.drawBitmap(bitmap, p[0] * scale - anchor[0] * bitmap.getWidth(), p[1] * scale - anchor[1] * bitmap.getHeight(), null);
            }
        }

        Marker markerAt(float x, float y) {
            float scale = scale();
            List<Marker> shown = new ArrayList<>(markers);
            for (int n = shown.size() - 1; n >= 0; n--) {
                Marker marker = shown.get(n);
                int[] size = marker.getSize();
                float[] p = marker.getPosition();
                float[] anchor = marker.getAnchor();
                float left = p[0] * scale - anchor[0] * size[0];
                float top = p[1] * scale - anchor[1] * size[1];
                if (x >= left && x <= left + size[0] && y >= top && y <= top + size[1]) return marker;
            }
            return null;
        }
    }

    public MapEventListener mapEventListener;
    public MapClickEventListener mapClickEventListener;
    public DirectionsEventListener directionsEventListener;
    public MarkerEventListener markerEventListener;
    public final MapControls mapControls;
    public String reportLocationSource = "none";
    public String reportLocationInfo = "";

    /** The map description on show. */
    public MapInfo h;
    /** The map image file. */
    public File i;
    /** The map's options. */
    public MapOptions m = MapOptions.getDefaultOptions();
    /** The renderer. */
    public final MapCanvas d1;

    private DirectionsOptions directionsOptions = DirectionsOptions.getDefaultOptions();
    private EditorKey appKey;
    private EditorKey mapKey;
    private String placemarkId;
    private Route route;
    private int routeStepIndex;
    private DirectionsControl directionsControl;
    private PlacemarkLoader placemarkLoader;
    private MapInfoRequest mapInfoRequest;
    private Marker selectedMarker;
    final List<Marker> markers = new ArrayList<>();
    private MapCallout callout;
    private final List<Marker> userMarkers = new ArrayList<>();
    private final MapLoadCallback loadCallback = new MapLoadCallback(this);
    private final GestureDetector gestures;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d1 = new MapCanvas(context);
        addView(d1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapControls = new MapControls(context);
        addView(mapControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapControls.showLoader(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(d1.markerAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapClickEventListener != null) mapClickEventListener.onLongPress();
            }
        });
        d1.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
    }

    /** The density the renderer draws at when there is no map image yet. */
    public static float s(MapView view) { return view.getResources().getDisplayMetrics().density; }

    /** After the report result is shown: the map is back on screen without the loader. */
    public static void r(MapView view) {
        view.mapControls.showLoader(false);
        view.d1.invalidate();
    }

    /** Whether routes should use accessible paths (the app's "accessible paths" setting). */
    public static boolean isAccessible(Context context) {
        return context.getSharedPreferences("com.valrorio.meridian", Context.MODE_PRIVATE).getBoolean("accessible_paths", false);
    }

    public void setMapEventListener(MapEventListener listener) { mapEventListener = listener; }
    public void setMapClickEventListener(MapClickEventListener listener) { mapClickEventListener = listener; }
    public void setDirectionsEventListener(DirectionsEventListener listener) { directionsEventListener = listener; }
    public void setMarkerEventListener(MarkerEventListener listener) { markerEventListener = listener; }
    public MarkerEventListener getMarkerEventListener() { return markerEventListener; }

    public MapOptions getOptions() { return m; }

    public void setOptions(MapOptions options) {
        m = options;
        mapControls.M = options;
    }

    public DirectionsOptions getDirectionsOptions() { return directionsOptions; }
    public void setDirectionsOptions(DirectionsOptions options) { directionsOptions = options; }
    public void setAppKey(EditorKey appKey) { this.appKey = appKey; }
    public void setPlacemarkId(String placemarkId) { this.placemarkId = placemarkId; }
    public EditorKey getMapKey() { return mapKey; }
    public List<Marker> getUserMarkers() { return userMarkers; }

    public Placemark getAssociatedPlacemark(Marker marker) {
        return placemarkLoader == null ? null : placemarkLoader.getPlacemark(marker);
    }

    /** Shows another map: its description first (MapInfoResponseListener), then its image and placemarks. */
    public void setMapKey(EditorKey mapKey) {
        if (mapKey == null) return;
        if (mapKey.getParent() == null && appKey != null) mapKey = new EditorKey(mapKey.getId(), appKey);
        this.mapKey = mapKey;
        if (mapInfoRequest != null) mapInfoRequest.cancel();
        markers.clear();
        selectedMarker = null;
        h = null;
        mapControls.showLoader(true);
        if (mapEventListener != null) mapEventListener.onMapLoadStart();
        mapInfoRequest = new MapInfoRequest.Builder()
                .setMapKey(mapKey)
                .setListener(new MapInfoResponseListener(this))
                .setErrorListener(new MapLoadErrorListener(this))
                .build();
        mapInfoRequest.sendRequest();
    }

    /** The map image is in i: show it, update the level picker and load the placemarks. */
    public void k() {
        d1.setImage(BitmapFactory.decodeFile(i.getAbsolutePath()));
        mapControls.z = h;
        if (mapControls.b != null && h.getGroupKey() != null && h.getGroupKey().equals(mapControls.b.getMapGroupKey())) {
            mapControls.b.setSelectedLevel(h.getKey());
        } else if (h.getGroupKey() != null) {
            LevelPickerControl.Factory.buildPickerForGroupKey(getContext(), h.getGroupKey(), m, new LevelPickerControl.Listener() {
                @Override public void onLevelsLoaded() {}
                @Override public void onLevelSelected(MapInfo level) { setMapKey(level.getKey()); }
            }, new LevelPickerCreatedListener(mapControls));
        }
        if (mapEventListener != null) mapEventListener.onMapLoadFinish();
        placemarkLoader = new PlacemarkLoader(getContext(), mapKey, loadCallback, true, null);
    }

    /** The map could not be loaded. */
    public void f(Throwable error) {
        mapControls.showLoader(false);
        post(new MapLoadFailRunnable(loadCallback, error));
    }

    private void onTap(Marker marker) {
        if (selectedMarker != null && selectedMarker != marker) {
            Marker deselected = selectedMarker;
            selectedMarker = null;
            if (callout != null) callout.setVisibility(GONE);
            if (markerEventListener != null) markerEventListener.onMarkerDeselect(deselected);
        }
        if (marker == null || !marker.canBeSelected()) {
            if (mapClickEventListener != null) mapClickEventListener.onMapClick();
            return;
        }
        marker.onTapped();
        if (markerEventListener == null || !markerEventListener.onMarkerSelect(marker)) {
            selectedMarker = marker;
            showCallout(marker);
        }
    }

    private void showCallout(final Marker marker) {
        Placemark placemark = getAssociatedPlacemark(marker);
        if (placemark == null) return;
        if (callout == null) {
            callout = new MapCallout(getContext(), null);
            callout.onFinishInflate();
            MapControls.LayoutParams center = new MapControls.LayoutParams(MapControls.LayoutParams.WRAP_CONTENT, MapControls.LayoutParams.WRAP_CONTENT);
            center.addRule(MapControls.CENTER_HORIZONTAL);
            mapControls.addView(callout, center);
        }
        callout.setTitle(placemark.getName());
        callout.setDetails(placemark.getTypeName());
        callout.setDirectionsButtonEnabled(directionsEventListener != null);
        callout.setListener(() -> {
            if (markerEventListener != null && markerEventListener.onCalloutClick(marker)) return;
            callout.setVisibility(GONE);
            if (callout.getDirectionsButtonEnabled()) directionsEventListener.onDirectionsClick(marker);
        });
        callout.setVisibility(VISIBLE);
    }

    public void showBannerMessage(String message) {
        mapControls.d.setText(message);
        mapControls.d.setVisibility(VISIBLE);
        mapControls.d.announceForAccessibility(message);
    }

    public void hideBannerMessage(String message) {
        if (message != null) mapControls.d.announceForAccessibility(message);
        mapControls.d.setVisibility(GONE);
    }

    public Route getRoute() { return route; }
    public int getRouteStepIndex() { return routeStepIndex; }

    /** Shows a route (null removes it) with the directions control at the given step. */
    public void setRoute(Route route, int stepIndex) {
        this.route = route;
        this.routeStepIndex = stepIndex;
        if (directionsControl != null) {
            mapControls.removeView(directionsControl);
            directionsControl = null;
        }
        if (route != null) {
            directionsControl = new DirectionsControl(getContext(), null);
            directionsControl.onFinishInflate();
            directionsControl.setDirectionsOptions(directionsOptions);
            directionsControl.setListener(index -> {
                routeStepIndex = index;
                if (directionsEventListener != null) directionsEventListener.onRouteStepIndexChange(index);
            });
            directionsControl.setRoute(route);
            directionsControl.setStepIndex(stepIndex);
            MapControls.LayoutParams bottom = new MapControls.LayoutParams(MapControls.LayoutParams.MATCH_PARENT, MapControls.LayoutParams.WRAP_CONTENT);
            bottom.addRule(MapControls.ALIGN_PARENT_BOTTOM);
            mapControls.addView(directionsControl, bottom);
        }
        mapControls.A = route;
        mapControls.B = directionsControl;
        if (mapControls.b != null) {
            mapControls.b.setVisibility(!m.HIDE_LEVELS_CONTROL && (route == null || directionsControl == null) ? VISIBLE : GONE);
        }
    }

    public void endDirections() {
        if (route == null) return;
        if (directionsEventListener != null) directionsEventListener.onDirectionsClosed();
        else setRoute(null, 0);
    }

    public void onDirectionsRequestStart() { mapControls.showLoader(true); }

    public void onDirectionsRequestComplete(DirectionsResponse response) {
        mapControls.showLoader(false);
        setRoute(response.getRoutes().get(0), 0);
        if (directionsEventListener != null) directionsEventListener.onDirectionsStart();
    }

    public void onDirectionsRequestError(Throwable error) {
        mapControls.showLoader(false);
        if (directionsEventListener != null) directionsEventListener.onDirectionsError(error);
    }

    public void onDirectionsRequestCanceled() { mapControls.showLoader(false); }

    public void onResume() { d1.invalidate(); }

    public void onPause() {}

    public void onDestroy() {
        if (mapInfoRequest != null) mapInfoRequest.cancel();
        if (placemarkLoader != null && placemarkLoader.request != null) placemarkLoader.request.cancel();
    }
}
