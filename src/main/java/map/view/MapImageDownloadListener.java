/*
 * When the map image download succeeds, logs the file's path, stores the file on the map view as
 * i, and calls k on the view.
 */
package map.view;

import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.requests.MeridianRequest;

import java.io.File;

public final class MapImageDownloadListener implements MeridianRequest.Listener<File> {
    public final MapView view;

    public MapImageDownloadListener(MapView mapView) {
        this.view = mapView;
    }

    @Override
    public final void onResponse(File file) {
        MapView.o1.d("Downloaded map image to %s", file.getAbsolutePath());
        this.view.i = file;
        this.view.k();
    }
}
