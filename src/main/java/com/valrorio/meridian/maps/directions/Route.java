package com.valrorio.meridian.maps.directions;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Geom;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.locationsharing.Location;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route implements Serializable {

    private static final long serialVersionUID = 0L;
    private final static MeridianLogger log = MeridianLogger.forTag("Route").andFeature(MeridianLogger.Feature.DIRECTIONS);

    private Placemark nearestPlacemarkToOrigin, nearestPlacemarkToDestination;

    private TransportType transportType;
    private EditorKey sourceMap;
    private EditorKey destinationMap;
    private DirectionsSource.MapPoint originInfo;
    private DirectionsDestination.MapPoint destinationInfo;
    private float distance;
    private double expectedTravelTime;
    private List<RouteStep> steps;

    public Route() {

    }

    /**
     * Upper limit, in meters, on how close the user must be to the next step's start before
     * auto-advance. See AutoAdvanceInfo.
     */
    public static float getMaxAutoAdvanceDistance() {
        return 6.1f;
    }

    public static Route fromJSONObject(JSONObject jsonObject,
                                        EditorKey mapKey,
                                        DirectionsSource.MapPoint originInfo,
                                        DirectionsDestination.MapPoint destinationInfo
    ) throws JSONException {
        Route route = new Route();
        // "distance" and "time" are required. A missing key throws JSONException.
        route.distance = (float) jsonObject.getDouble("distance");
        route.expectedTravelTime = jsonObject.getDouble("time");
        String type = jsonObject.getString("type");
        // Only these two strings set a transport type. Any other value leaves transportType unset.
        if (type.equals("walking")) {
            route.transportType = TransportType.WALKING;
        } else if (type.equals("accessible")) {
            route.transportType = TransportType.ACCESSIBLE;
        }
        route.originInfo = originInfo;
        route.destinationInfo = destinationInfo;
        route.steps = new ArrayList<>();
        JSONArray steps = jsonObject.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            route.steps.add(RouteStep.fromJSONObject(steps.getJSONObject(i), mapKey));
        }

        // With no steps, the source and destination maps and both nearest placemarks stay null.
        if (route.steps.size() > 0) {
            route.sourceMap = route.steps.get(0).getMapKey();
            if (jsonObject.has("from_placemark_id")) {
                route.nearestPlacemarkToOrigin = new Placemark();
                // The origin placemark is keyed on the first step's map and the destination
                // placemark on the last step's map. A missing name becomes "".
                route.nearestPlacemarkToOrigin.setKey(EditorKey.forPlacemark(jsonObject.optString("from_placemark_id"), route.sourceMap));
                route.nearestPlacemarkToOrigin.setName(jsonObject.optString("from_placemark_name", ""));
            }

            route.destinationMap = route.steps.get(route.steps.size() - 1).getMapKey();
            if (jsonObject.has("to_placemark_id")) {
                route.nearestPlacemarkToDestination = new Placemark();
                route.nearestPlacemarkToDestination.setKey(EditorKey.forPlacemark(jsonObject.optString("to_placemark_id"), route.destinationMap));
                route.nearestPlacemarkToDestination.setName(jsonObject.optString("to_placemark_name", ""));
            }
        }
        return route;
    }

    /**
     * Returns the indexes of the starting and ending points for the specified step.
     * These values can be used by drawing code to determine the minimal subset of
     * {@link RouteStep#getPathPoints()} which require drawing.
     * @param step The step for which to return start and end point indexes.
     * @param route The route containing the step.
     * @return An array with two {@code int} values, start and end, or {@code null} if the end index is 0.
     */
    public static int[] getIndexesForStepInRoute(RouteStep step, Route route) {
        // Steps are matched by identity. Start and end count path segments on the step's map; the
        // count starts over whenever the map changes. Example: A (map M1, 3 segments), B (M1, 2),
        // C (M2, 4). B gives {3, 5} and C gives {0, 4}. The result is null if the step is not in
        // the route, or if the count is still 0 at the step and the step has no segments.
        int[] indexes = new int[] {0, 0}; // start and end
        EditorKey key = null;
        for (RouteStep current : route.getSteps()) {
            if (current == step) {
                // key is null while no earlier step has been passed
                if (key != null && !key.equals(current.getMapKey())) {
                    // the step is on a different map than the previous one, so its line starts at 0
                    indexes[0] = 0;
                }
                indexes[1] += indexes[0] + current.getPathSegmentCount();
                break;
            } else {
                if (key != null && !key.equals(current.getMapKey())) {
                    // when the map changes the count starts over with this step's segments
                    indexes[0] = current.getPathSegmentCount();
                } else {
                    indexes[0] += current.getPathSegmentCount();
                }
                key = current.getMapKey();
            }
        }
        return indexes[1] == 0 ? null : indexes;
    }

    public AutoAdvanceInfo getAutoAdvanceInfo(MeridianLocation currentLocation, MapInfo mapInfo) {
        // The origin is created from the first location passed in and stored on the route, so
        // later calls keep that first position as the origin. currentLocation must not be null
        // here.
        if (null == originInfo) {
            originInfo = new DirectionsSource.MapPoint();
            originInfo.setMapKey(currentLocation.getMapKey());
            originInfo.setPoint(currentLocation.getPoint());
        }
        return new AutoAdvanceInfo(currentLocation, this.steps, mapInfo, originInfo, destinationInfo);
    }

    @NonNull
    public DirectionsDestination.MapPoint getDestinationInfo() {
        return destinationInfo;
    }

    @NonNull
    public EditorKey getDestinationMap() {
        return destinationMap;
    }

    /**
     * Returns the total distance (in meters) of this route.
     *
     * @return The float value representing the total distance, in meters, of the route.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Returns the total travel time (in seconds) of this route.
     *
     * @return A double value represeting the total travel time (in seconds) of the route.
     */
    public double getExpectedTravelTime() {
        return expectedTravelTime;
    }

    /**
     * Returns the indexes of the starting and ending points for the specified step.
     * These values can be used by drawing code to determine the minimal subset of
     * {@link RouteStep#getPathPoints()} which require drawing.
     * @param step The step for which to return start and end point indexes.
     * @return An array with two {@code int} values, start and end, or {@code null} if the end index is 0.
     */
    @Nullable
    public int[] getIndexesForStep(RouteStep step) {
        return getIndexesForStepInRoute(step, this);
    }

    /**
     * Get the nearest placemark for the end of the route, or null if there is none
     * 
     * @return the nearest placemark to the destination, or null if there isn't one
     */
    @Nullable
    public Placemark getNearestPlacemarkToDestination() {
        return nearestPlacemarkToDestination;
    }

    /**
     * Get the nearest placemark for the beginning of the route, or null if there is none
     * 
     * @return the nearest placemark to the origin, or null if there isn't one
     */
    @Nullable
    public Placemark getNearestPlacemarkToOrigin() {
        return nearestPlacemarkToOrigin;
    }

    @NonNull
    public DirectionsSource.MapPoint getOriginInfo() {
        return originInfo;
    }

    /**
     * For a given map key, return the {@link float} array of points which should be used to draw a line
     *
     * @param mapKey The key for the map for which drawing points are required
     * @return The {@code float[]} of points to be used for drawing this map's line
     */
    @NonNull
    public float[] getPointsFor(EditorKey mapKey) {
        // Joins all steps on the map into one polyline. The first x,y pair of every step after the
        // first is skipped because it repeats the previous step's last point. A map with no steps
        // yields an empty array.
        float[] result;
        List<RouteStep> steps = getStepsForMapKey(mapKey);
        if (steps == null) {
            result = new float[]{};
        } else {
            int length = 0;
            for (RouteStep step: steps) {
                length += step.getPathPoints().length;
            }
            // Each step after the first adds one point (2 floats) less. Example: steps of 6 and 4
            // floats give 6 + 4 - 2 = 8 floats.
            length -= (steps.size()-1) * 2;
            result = new float[length];
            int i = 0;
            for (int s = 0; s < steps.size(); s++) {
                RouteStep step = steps.get(s);
                float[] points = step.getPathPoints();
                for (int p = 0; p < points.length; p++) {
                    // don't add overlapping points (dupes which occur when floor changes)
                    if (s == 0 || p >= 2) {
                        result[i++] = points[p];
                    }
                }
            }
        }
        return result;
    }

    @NonNull
    public float[][] getSegmentedPointsFor(@NonNull EditorKey mapKey) {
        // Indexed like steps: entry i holds a copy of step i's points if that step is on mapKey,
        // otherwise null. Callers can edit the copies without changing the steps.
        float[][] result = new float[steps.size()][];
        for (int i=0; i<steps.size(); i++) {
            RouteStep step = steps.get(i);
            if (mapKey.equals(step.getMapKey())) {
                result[i] = Arrays.copyOf(step.getPathPoints(), step.getPathPoints().length);
            } else {
                result[i] = null;
            }
        }
        return result;
    }

    @NonNull
    public EditorKey getSourceMap() {
        return sourceMap;
    }

    @NonNull
    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * For a given map key, return the list of route steps that occur on that map.
     *
     * @param mapKey The key for the map for which steps are requested.
     * @return The steps that occur on the provided map.
     */
    @Nullable
    public List<RouteStep> getStepsForMapKey(EditorKey mapKey) {
        // Returns null rather than an empty list when no step is on mapKey, so callers must check
        // for null.
        List<RouteStep> result = new ArrayList<>();
        for (RouteStep step: getSteps()) {
            if (step.getMapKey().equals(mapKey)) {
                result.add(step);
            }
        }
        return result.size() > 0 ? result : null;
    }

    @NonNull
    public TransportType getTransportType() {
        return transportType;
    }

    /**
     * Progress along the route for one location: the step to show, the point at which to draw the
     * user, and whether a new route is needed.
     */
    public static class AutoAdvanceInfo {
        public final PointF point;
        public final ArrayList<Double> distancesToStepTransitions;
        public int autoAdvanceIndex;
        public Boolean shouldReroute;

        public int getAutoAdvanceIndex() {
            return autoAdvanceIndex;
        }

        public double getDistanceToStepTransition(int stepIndex) {
            return distancesToStepTransitions.get(stepIndex);
        }

        public PointF getPoint() {
            return point;
        }

        public Boolean getShouldReroute() {
            return shouldReroute;
        }

        /**
         * Always throws. Instances come only from the five-argument constructor.
         */
        public AutoAdvanceInfo() {
            throw new NullPointerException();
        }

        public AutoAdvanceInfo(MeridianLocation currentLocation, List<RouteStep> steps, MapInfo mapInfo, DirectionsSource.MapPoint origin, DirectionsDestination.MapPoint destination) {
            this.point = new PointF(0,0);
            this.autoAdvanceIndex = 0;
            this.shouldReroute = false;
            // These defaults stay when the location has no map or point: point (0,0), step 0, no
            // reroute, and NaN for every step distance. A step the user is never snapped to also
            // keeps NaN.
            this.distancesToStepTransitions = new ArrayList<>(Collections.nCopies(steps.size(), Double.NaN));
            if (currentLocation.getMapKey() == null || currentLocation.getPoint() == null) {
                return;
            }
            this.point.set(currentLocation.getPoint());
            // closest distance to any step on the current map, in meters
            double closestDistance = Double.MAX_VALUE;
            for (RouteStep s : steps) {
                if (s.getMapKey() != null && s.getMapKey().equals(currentLocation.getMapKey())) {
                    PointF userPoint = currentLocation.getPoint();
                    double distanceToMapSteps = 0, thisRouteProgress, closestDistanceOnStep;
                    float[] points = s.getPathPoints();
                    PointF closestPoint = new PointF(0, 0);
                    // With at least two points, each segment is read from four consecutive floats.
                    // The loop tracks the nearest point on the step and how far along the step it
                    // lies. After the loop, distanceToMapSteps is the full length of the step.
                    if (points.length > 3) {
                        PointF segmentStart = new PointF(0, 0), segmentEnd = new PointF(0, 0);
                        thisRouteProgress = 0;
                        closestDistanceOnStep = Double.MAX_VALUE;

                        for (int i = 3; i < points.length; i += 2) {
                            segmentStart.set(points[i-3], points[i-2]);
                            segmentEnd.set(points[i-1], points[i]);
                            PointF intersection = Geom.closestPointAlongLineToPoint(segmentStart, segmentEnd, userPoint);
                            double distance = Geom.distanceBetweenTwoPoints(userPoint, intersection);
                            if (distance < closestDistanceOnStep) {
                                closestPoint.set(intersection);
                                thisRouteProgress = Geom.distanceBetweenTwoPoints(segmentStart, closestPoint) + distanceToMapSteps;
                                closestDistanceOnStep = distance;
                            }
                            distanceToMapSteps += Geom.distanceBetweenTwoPoints(segmentStart, segmentEnd);
                        }
                    } else if (points.length == 2) {
                        closestPoint.set(points[0], points[1]);
                        closestDistanceOnStep = Geom.distanceBetweenTwoPoints(userPoint, new PointF(points[0], points[1]));
                        thisRouteProgress = 0;

                    } else {
                        thisRouteProgress = 0;
                        closestDistanceOnStep = Double.MAX_VALUE;
                    }


                    // Path distances are in map units. Only this comparison value is converted to
                    // meters.
                    double closestDistanceInMeters = closestDistanceOnStep / mapInfo.getUnitsPerMeter();
                    // With <=, a later step wins a tie. So at a point shared by one step's end and
                    // the next step's start, the later step is chosen. The index follows the
                    // nearest step even when the user is too far away to be snapped.
                    if (closestDistanceInMeters <= closestDistance) {
                        this.autoAdvanceIndex = steps.indexOf(s);
                        if (closestDistanceInMeters < Meridian.getShared().getRouteSnapDistance()) {
                            // Snapping moves the drawn point onto the path. The remaining distance
                            // stored below is in map units, not meters.
                            this.point.set(closestPoint);
                            // remaining distance along the step from the snapped point
                            this.distancesToStepTransitions.set(steps.indexOf(s), distanceToMapSteps - thisRouteProgress);
                        }
                        closestDistance = closestDistanceInMeters;
                    }
                }
            }


            // On the same map, if the user's raw position is within min(15% of the current step's
            // length, 6.1 m) of the next step's start, advance to the next step and draw the user
            // there. Example: a 20 m step gives 3 m, and a 100 m step is capped at 6.1 m. The next
            // step needs at least one point.
            if (this.autoAdvanceIndex + 1 < steps.size()) { // if not the last step
                RouteStep currentStep = steps.get(this.autoAdvanceIndex);
                RouteStep nextStep = steps.get(this.autoAdvanceIndex + 1);
                float[] nextStepPoints = nextStep.getPathPoints();
                PointF nextStepStart = new PointF(nextStepPoints[0], nextStepPoints[1]);
                if (nextStep.getMapKey() != null && nextStep.getMapKey().equals(currentStep.getMapKey())) {
                    float distanceToNextStep = (float) (Geom.distanceBetweenTwoPoints(currentLocation.getPoint(), nextStepStart) / mapInfo.getUnitsPerMeter());
                    if (distanceToNextStep < Math.min(currentStep.getDistance() * 0.15f, getMaxAutoAdvanceDistance())) {
                        this.autoAdvanceIndex += 1;
                        this.point.set(nextStepStart);
                    }
                }
            }

            // When no step is on the user's map, closestDistance is still Double.MAX_VALUE, so
            // this branch is taken. At least one step is required, because get(0) follows.
            if (closestDistance > Meridian.getShared().getRerouteDistance()) {
                this.shouldReroute = true;
                RouteStep initialStep = steps.get(0);
                float[] points = initialStep.getPathPoints();
                PointF initialStepStart = new PointF(points[0], points[1]);
                // The reroute is withdrawn while the user is on the origin's map, that map is also
                // the first step's map, and the user is within the reroute distance of the line
                // from the origin to the first step's start.
                if (currentLocation.getMapKey() != null && currentLocation.getMapKey().equals(origin.getMapKey()) && currentLocation.getMapKey().equals(initialStep.getMapKey())) {
                    PointF originalPointOnInitialSegment = Geom.closestPointAlongLineToPoint(origin.getPoint(), initialStepStart, currentLocation.getPoint());
                    double distanceFromNearestOriginalPointOnLine = Geom.distanceBetweenTwoPoints(originalPointOnInitialSegment, currentLocation.getPoint()) / mapInfo.getUnitsPerMeter();
                    if (distanceFromNearestOriginalPointOnLine <= Meridian.getShared().getRerouteDistance()) {
                        this.shouldReroute = false;
                    }
                }
            }

            // For a moving destination, a friend or tag that is now on another map, or has moved
            // more than the reroute distance from its initial position, forces a reroute. These
            // checks only set shouldReroute to true. If the target has no current location or map,
            // the decision made so far is kept.
            if (destination instanceof DirectionsDestination.FriendPoint) {
                DirectionsDestination.FriendPoint friendDestination = (DirectionsDestination.FriendPoint) destination;
                Location initialLocation = friendDestination.getInitialLocation();
                Location currentFriendLocation = friendDestination.getFriend().getLocation();
                if (currentFriendLocation == null || currentFriendLocation.getMapKey() == null) {
                    return;
                }
                if (initialLocation.getMapKey().equals(currentFriendLocation.getMapKey())) {
                    // Friend coordinates are cut to whole units by intValue before the distance is
                    // measured.
                    double distanceFromOriginalLocation = Geom.distanceBetweenTwoPoints(new PointF(initialLocation.getX().intValue(), initialLocation.getY().intValue()), new PointF(currentFriendLocation.getX().intValue(), currentFriendLocation.getY().intValue())) / mapInfo.getUnitsPerMeter();
                    if (distanceFromOriginalLocation > Meridian.getShared().getRerouteDistance()) {
                        this.shouldReroute = true;
                    }
                } else {
                    this.shouldReroute = true;
                }
            } else if (destination instanceof DirectionsDestination.TagPoint) {
                DirectionsDestination.TagPoint tagDestination = (DirectionsDestination.TagPoint) destination;
                MeridianLocation initialLocation = tagDestination.getInitialLocation();
                MeridianLocation currentTagLocation = tagDestination.getCurrentLocation();
                if (currentTagLocation == null || currentTagLocation.getMapKey() == null) {
                    return;
                }
                if (initialLocation.getMapKey().equals(currentTagLocation.getMapKey())) {
                    double tagMoveDistance = Geom.distanceBetweenTwoPoints(initialLocation.getPoint(), currentTagLocation.getPoint()) / mapInfo.getUnitsPerMeter();
                    if (tagMoveDistance > Meridian.getShared().getRerouteDistance()) {
                        this.shouldReroute = true;
                    }
                } else {
                    this.shouldReroute = true;
                }
            }
        }
    }
}
