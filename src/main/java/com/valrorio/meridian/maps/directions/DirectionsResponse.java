/*
 * Parses a directions JSON object into a list of Route objects, one for each entry of its "routes"
 * array and in the same order. Every route is built with the same map key, origin and destination
 * passed in by the caller.
 */
package com.valrorio.meridian.maps.directions;

import androidx.annotation.NonNull;

import com.valrorio.meridian.editor.EditorKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsResponse {

    public ArrayList mRoutes;

    public DirectionsResponse()
    {
    }

    public static DirectionsResponse fromJSONObject(JSONObject jsonObject, EditorKey mapKey,
                                                    DirectionsSource.MapPoint originInfo, DirectionsDestination.MapPoint destinationInfo) throws JSONException
    {
        DirectionsResponse directionsResponse = new DirectionsResponse();
        directionsResponse.mRoutes = new ArrayList();

        // getJSONArray throws JSONException when "routes" is absent, so the whole parse fails and
        // no partial response is returned.
        JSONArray routesArray = jsonObject.getJSONArray("routes");
        for(int i = 0; i < routesArray.length(); i++)
        {
            JSONObject routeObject = routesArray.getJSONObject(i);
            directionsResponse.mRoutes.add(Route.fromJSONObject(routeObject, mapKey, originInfo, destinationInfo));
        }
        return directionsResponse;
    }

    /**
     * Returns the {@link Route}s with the associated response.
     *
     * @return the routes.
     */
    @NonNull
    public List<Route> getRoutes() {
        // Returns the field itself rather than a copy, and it is null on an instance made with the
        // no-argument constructor.
        return mRoutes;
    }
}
