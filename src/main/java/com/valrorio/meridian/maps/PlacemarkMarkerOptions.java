package com.valrorio.meridian.maps;

import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.Dev;

import java.io.Serializable;

/**
 * Styling options for placemark markers.
 */
public class PlacemarkMarkerOptions implements Serializable {

    private int icon;
    private int iconColor;
    private int textColor;
    /**
     * -1 marks padding as unset, so the getter falls back to 4. An explicit 0 is kept as 0.
     */
    private int iconPadding = -1;
    private float textSize;
    private boolean showsTextOnMap = true;

    /**
     * Initialize marker styling options with a
     * placemark instance as a starting point.
     */
    public PlacemarkMarkerOptions(Placemark placemark) {
        // With a null placemark, the colors and text size stay 0.
        if(placemark != null) {
            iconColor = placemark.getColor();
            textColor = placemark.getColor();
            textSize = 12;
        }
    }

    /**
     * Convenience method for initializing the class
     * using a placemarks default values.
     * @return PlacemarkMarkerOptions instance
     */
    public static PlacemarkMarkerOptions fromPlacemark(Placemark placemark) {
        return new PlacemarkMarkerOptions(placemark);
    }

    /**
     * The resource id of the icon to apply to the placemark.
     * @return resource id
     */
    public int getIcon () {
        return icon;
    }

    /**
     * The color to set the icon when drawing the placemark.
     * @return integer-based color
     */
    public int getIconColor() {
        return iconColor;
    }

    /**
     * The padding around the icon in dp. Defaults to 4.
     * @return int
     */
    public int getIconPadding() {
        // Any negative value, not only the initial -1, yields the 4dp default.
        return iconPadding < 0 ? 4 : iconPadding;
    }

    /**
     * The color to set the text when drawing the placemark.
     * @return integer-based color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * The size of the placemark's text string. Defaults to 12.
     * @return font size in dp
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * Explicitly set the resource id to apply to the placemark's map icon.
     */
    public void setIcon(int id) {
        this.icon = id;
    }

    /**
     * Explicitly set the placemark's marker icon color.
     */
    public void setIconColor(int color) {
        this.iconColor = color;
    }

    /**
     * Set the padding around the icon in dp. A negative value uses the default.
     */
    public void setIconPadding(int pad) { this.iconPadding = pad; }

    /**
     * Explicitly set the placemark's text color on the map.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Set whether the placemark's name is drawn on the map.
     * @param text true to draw the name
     */
    public void setShowsTextOnMap(boolean text) {this.showsTextOnMap = text;}

    /**
     * Set the size of the marker text
     * @param size in pixels
     */
    public void setTextSize(float size) {
        // The size is cast to int before conversion, which drops the fraction. For example, 13.7px
        // is treated as 13px.
        this.textSize = Dev.get().pixToDp((int)size);
    }

    /**
     * Set the size of the marker text
     * @param size in dp
     */
    public void setTextSizeInDP(float size) {
        // Stored as given, with no conversion. getTextSize returns this value.
        this.textSize = size;
    }

    /**
     * @return Whether we should be drawing the name or not
     */
    public boolean showsTextOnMap() { return showsTextOnMap;}
}
