// Stand-in for the indoor-map SDK's directions request: POST /api/v1/apps/<app>/directions with the
// start, the destination and the transport type; the answer is {"routes": [...]}.
package com.valrorio.meridian.requests;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.maps.directions.DirectionsDestination;
import com.valrorio.meridian.maps.directions.DirectionsResponse;
import com.valrorio.meridian.maps.directions.DirectionsSource;
import com.valrorio.meridian.maps.directions.TransportType;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsRequest extends MeridianJSONRequest {
    EditorKey appKey;
    DirectionsSource source;
    DirectionsDestination destination;
    TransportType transportType;

    @Override
    protected int method() { return Request.Method.POST; }

    @Override
    protected String path() { return "/api/v1/apps/" + appKey.getId() + "/directions"; }

    private static JSONObject end(EditorKey placemarkKey, EditorKey mapKey, float x, float y) throws JSONException {
        JSONObject end = new JSONObject();
        if (placemarkKey != null) return end.put("placemark_id", placemarkKey.getId());
        return end.put("map_id", mapKey.getId()).put("x", x).put("y", y);
    }

    @Override
    protected String body() {
        try {
            JSONObject from = source instanceof DirectionsSource.MapPoint
                    ? end(null, ((DirectionsSource.MapPoint) source).getMapKey(), ((DirectionsSource.MapPoint) source).getPoint().x, ((DirectionsSource.MapPoint) source).getPoint().y)
                    : end(source.getPlacemarkKey(), null, 0, 0);
            JSONObject to = destination instanceof DirectionsDestination.MapPoint
                    ? end(null, ((DirectionsDestination.MapPoint) destination).getMapKey(), ((DirectionsDestination.MapPoint) destination).getPoint().x, ((DirectionsDestination.MapPoint) destination).getPoint().y)
                    : end(destination.getPlacemarkKey(), null, 0, 0);
            return new JSONObject().put("source", from).put("destination", to)
                    .put("transport_type", transportType.getKey()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object parse(String response) throws Exception {
        return DirectionsResponse.fromJSONObject(new JSONObject(response), appKey,
                source instanceof DirectionsSource.MapPoint ? (DirectionsSource.MapPoint) source : null,
                destination instanceof DirectionsDestination.MapPoint ? (DirectionsDestination.MapPoint) destination : null);
    }

    public static class Builder extends MeridianRequest.Builder<Builder, DirectionsResponse> {
        EditorKey appKey;
        DirectionsSource source;
        DirectionsDestination destination;
        TransportType transportType = TransportType.WALKING;

        public Builder setAppKey(EditorKey appKey) { this.appKey = appKey; return this; }
        public Builder setSource(DirectionsSource source) { this.source = source; return this; }
        public Builder setDestination(DirectionsDestination destination) { this.destination = destination; return this; }
        public Builder setTransportType(TransportType transportType) { this.transportType = transportType; return this; }

        public DirectionsRequest build() {
            DirectionsRequest r = with(new DirectionsRequest());
            r.appKey = appKey;
            r.source = source;
            r.destination = destination;
            r.transportType = transportType;
            return r;
        }
    }
}
