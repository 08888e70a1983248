/*
 * Adapts the response of a single-Placemark request to PlacemarkLoader's list-based onResponse by
 * wrapping a non-null result in a one-element list.
 */
package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;

public final class PlacemarkResponseListener implements MeridianRequest.Listener<Placemark> {

    public final PlacemarkLoader callback;

    public PlacemarkResponseListener(PlacemarkLoader callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Placemark placemark) {
        ArrayList<Placemark> list = null;
        // A null placemark is passed on as a null list, and fetchStatus is not finished in that
        // case.
        if (placemark != null) {
            list = new ArrayList<>();
            list.add(placemark);
            this.callback.fetchStatus.finish();
        }
        this.callback.onResponse(list);
    }
}
