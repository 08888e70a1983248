package com.valrorio.meridian.maps;

import com.valrorio.meridian.maprender.TextureProvider;

import java.util.ArrayList;

/**
 * Setters only store values and never notify anyone. After changing a field, call invalidate() so
 * the registered InvalidationListeners hear about it.
 */
public abstract class Marker extends TextureProvider {

    public enum CollisionType {
        DEFAULT(0),
        MATCHING_WEIGHT(1);

        private int value;

        CollisionType(int value) {
            this.value = value;
        }

        public int getValue() { return this.value; }
    }

    public interface InvalidationListener {
        void onInvalidated(Marker marker, boolean requestFullRedraw);
    }

    public interface MarkerListener {
        public void onMarkerTapped(Marker marker);
    }

    /**
     * getAnchor() and getPosition() return these live arrays. Writing into a returned array moves
     * the marker without any notification.
     */
    public final float[] anchor = new float[2];
    public final float[] position = new float[2];
    public boolean showsCallout = true;
    public boolean collision = true;
    public CollisionType collisionCondition = CollisionType.DEFAULT;
    /**
     * Together with the max level below, the default covers the whole zoom range from world to
     * atom.
     */
    public MapInfo.ZoomLevel minZoomLevel = MapInfo.ZoomLevel.ZOOM_LEVEL_WORLD;
    public MapInfo.ZoomLevel maxZoomLevel = MapInfo.ZoomLevel.ZOOM_LEVEL_ATOM;
    public boolean scaleFixedToMap = false;
    public boolean rotationFixedToMap = false;
    public boolean disabled;
    public MarkerListener listener = null;
    public float weight = 1f;
    public float xScale = 1f;
    public float yScale = 1f;
    public float alpha = 1f;
    public String name;
    public String details;

    public ArrayList<InvalidationListener> invalidationListeners = new ArrayList<>();

    /**
     * Create a new {@code Marker} object at a given point
     *
     * @param x the x position of the marker
     * @param y the y position of the marker
     */
    public Marker(float x, float y) {
        // An anchor of (0.5, 0.5) puts the marker's centre on (x, y), and the delegated
        // constructor gives it weight 1.
        this(x, y, 0.5f, 0.5f);
    }

    public Marker(float x, float y, float anchorX, float anchorY) {
        this(x, y, anchorX, anchorY, 1);
    }

    /**
     * setPosition, setAnchor and setWeight can be overridden. A subclass override therefore runs
     * before that subclass's own field initializers have run.
     */
    public Marker(float x, float y, float anchorX, float anchorY, float weight) {
        setPosition(x, y);
        setAnchor(anchorX, anchorY);
        setWeight(weight);
    }

    public boolean canBeSelected() {
        return true;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Get this {@link Marker}'s anchor coordinates.
     *
     * @return an array holding this {@link Marker}'s anchor coordinates
     */
    public float[] getAnchor() {
        return anchor;
    }

    /**
     * Callout text comes from getDetails() and getName(), so overriding those also changes the
     * callout. Both are null until set.
     */
    public String getCalloutDetails() {
        return getDetails();
    }

    public String getCalloutTitle() {
        return getName();
    }

    /**
     * Get the collision criteria type for this Marker.
     *
     * @return The Marker's collision criteria type
     */
    public CollisionType getCollisionCondition() {
        return collisionCondition;
    }

    public boolean getCollision() {
        return collision;
    }

    /**
     * The (optional) details for this Marker.
     * @return the string of details
     */
    public String getDetails() {
        return details;
    }

    public MapInfo.ZoomLevel getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public MapInfo.ZoomLevel getMinZoomLevel() {
        return minZoomLevel;
    }

    public String getName() {
        return name;
    }

    /**
     * Get this {@link Marker}'s position
     *
     * @return an array holding this {@link Marker}'s coordinates
     */
    public float[] getPosition() {
        return position;
    }

    public boolean getRotationFixedToMap() {
        return rotationFixedToMap;
    }

    public boolean getScaleFixedToMap() {
        return scaleFixedToMap;
    }

    /**
     * Get the weight of this {@code Marker}.
     * @return The {@code Marker} weight
     */
    public float getWeight() {
        return weight;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public void invalidate() {
        invalidate(false);
    }

    /**
     * Listeners are called in the order they were added. A listener must not add or remove
     * listeners during onInvalidated, because the ArrayList iterator would throw
     * ConcurrentModificationException.
     */
    public void invalidate(boolean fullRedraw) {
        for (InvalidationListener listener : invalidationListeners) {
            listener.onInvalidated(this, fullRedraw);
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * True if this {@code Marker} shows the pin (bitmap) image.
     *
     * @return True if this {@code Marker} shows the pin (bitmap) image
     */
    public boolean showsPinMarker() { return true; }

    /**
     * Tapping does nothing when no listener is set.
     */
    public void onTapped() {
        if (listener != null) {
            listener.onMarkerTapped(this);
        }
    }

    /**
     * Set the alpha value used for this {@link Marker}
     * @param alpha The alpha to use
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAnchor(float x, float y) {
        anchor[0] = x;
        anchor[1] = y;
    }

    public void setCollision(boolean collision) {
        this.collision = collision;
    }

    public void setCollisionCondition(CollisionType collisionCondition) {
        this.collisionCondition = collisionCondition;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public void setMaxZoomLevel(MapInfo.ZoomLevel level) {
        this.maxZoomLevel = level;
    }

    public void setMinZoomLevel(MapInfo.ZoomLevel level) {
        this.minZoomLevel = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the position of this {@link Marker}.
     *
     * @param x the new x position of the marker
     * @param y the new y position of the marker
     */
    public void setPosition(float x, float y) {
        position[0] = x;
        position[1] = y;
    }

    public void setRotationFixedToMap(boolean rotationFixedToMap) {
        this.rotationFixedToMap = rotationFixedToMap;
    }

    public void setScaleFixedToMap(boolean scaleFixedToMap) {
        this.scaleFixedToMap = scaleFixedToMap;
    }

    /**
     * Set whether the callout for this {@link Marker} should be shown.
     *
     * @param showsCallout True if the callout should be shown, False otherwise.
     */
    public void setShowsCallout(boolean showsCallout) {
        this.showsCallout = showsCallout;
    }

    /**
     * Set the weight for this {@link Marker}.
     * @param weight The Marker's weight
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    /**
     * Check if this {@link Marker} shows a callout.
     * @return True if the callout should be shown, False otherwise.
     */
    public boolean showsCallout() {
        return showsCallout;
    }
}
