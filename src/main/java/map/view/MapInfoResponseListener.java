/*
 * Handles loaded map info. Invalid maps are reported through the view's f method. Valid ones are
 * stored on the view and passed to d1, and then the map image is taken from the cache or
 * downloaded, with MapImageDownloadListener and MapImageErrorListener handling the outcome.
 */
package map.view;

import com.valrorio.meridian.R;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.requests.MapImageRequest;
import com.valrorio.meridian.requests.MeridianRequest;

public final class MapInfoResponseListener implements MeridianRequest.Listener<MapInfo> {
    public final MapView view;

    public MapInfoResponseListener(MapView mapView) {
        this.view = mapView;
    }

    @Override
    public final void onResponse(MapInfo mapInfo) {
        if (mapInfo.isInvalid()) {
            MapView.o1.w("Map is marked as invalid, probably due to missing image or GPS reference points.");
            this.view.f(new Exception(this.view.getContext().getString(R.string.mr_error_invalid_map), new Throwable()));
            return;
        }
        this.view.h = mapInfo;
        this.view.d1.setMap(mapInfo, this.view.m, MapView.s(this.view));
        if (this.view.h != null) {
            MapImageRequest.Type type = MapImageRequest.Type.BITMAP;
            String str = null;
            // Prefer the SVG image, fall back to the bitmap image
            if (this.view.h.getSvgURI() != null) {
                str = this.view.h.getSvgURI().toString();
            }
            // If there is neither an SVG URI nor an image URI, no image is requested and the view
            // keeps only the map info.
            if (str == null) {
                if (this.view.h.getImageURI() == null) {
                    return;
                }
                str = this.view.h.getImageURI().toString();
            }
            // type is SVG exactly when the SVG URI was chosen as the source; otherwise it stays
            // BITMAP.
            if (this.view.h.getSvgURI() != null) {
                type = MapImageRequest.Type.SVG;
            }
            MapImageRequest mapImageRequest = new MapImageRequest(this.view.getContext(), str, type, new MapImageDownloadListener(this.view), new MapImageErrorListener(this.view));
            // A cache hit skips the network request and follows the same store-i-then-call-k steps
            // as a completed download.
            if (mapImageRequest.hasCache()) {
                this.view.i = mapImageRequest.getImageFile();
                MapView.o1.d("Cached Map image in %s", this.view.i.getAbsolutePath());
                this.view.k();
                return;
            }
            mapImageRequest.buildRequest().sendRequest();
        }
    }
}
