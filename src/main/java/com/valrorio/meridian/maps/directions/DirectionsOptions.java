package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrorio.meridian.R;

import java.io.Serializable;

/**
 * Allows you to customize the user interface for turn-by-turn navigation.
 */
public class DirectionsOptions implements Serializable {

    /**
     * The color used for text in callouts.
     *
     * <p><strong>Default:</strong> white.</p>
     */
    public int DIRECTIONS_CALLOUT_COLOR = DEFAULT_WHITE_COLOR;

    /**
     * The color used for slides on the route list.
     *
     * <p><strong>Default:</strong> #111111.</p>
     */
    public int DIRECTIONS_SLIDE_COLOR = DEFAULT_DARK_COLOR;

    /**
     * The color used for the background of the route overview button that's displayed during a route.
     *
     * <p><strong>Default:</strong> translucent white.</p>
     */
    public int ROUTE_OVERVIEW_BUTTON_COLOR = DEFAULT_TRANSLUCENT_WHITE_COLOR;

    /**
     * The color used for the text and image of the route overview button that's displayed during 
     * a route.
     *
     * <p><strong>Default:</strong> Meridian blue.</p>
     */
    public int ROUTE_OVERVIEW_BUTTON_TEXT_COLOR = DEFAULT_BLUE_COLOR;

    /**
     * The color used for the background of the end route button that's displayed during a route.
     *
     * <p><strong>Default:</strong> orange.</p>
     */
    public int END_ROUTE_BUTTON_COLOR = DEFAULT_ORANGE_COLOR;

    /**
     * The color used for the text and image of the end route button that's displayed during 
     * a route.
     *
     * <p><strong>Default:</strong> white.</p>
     */
    public int END_ROUTE_BUTTON_TEXT_COLOR = DEFAULT_WHITE_COLOR;

    /**
     * The color used for the reorientation banner.
     *
     * <p><strong>Default:</strong> Meridian blue.</p>
     */
    public int REORIENTATION_BANNER_COLOR = DEFAULT_BLUE_COLOR;

    /**
     * Whether the banner that provides driving instructions should appear at the top or bottom 
     * of the screen.
     */
    public boolean DIRECTIONS_INSTRUCTIONS_ON_TOP = false;

    /**
     * The text color used for directions instructions.
     *
     * <p><strong>Default:</strong> white.</p>
     */
    public int DIRECTIONS_INSTRUCTIONS_TEXT_COLOR = DEFAULT_WHITE_COLOR;

    /**
     * Colors are ARGB with the alpha byte first, so #E6FFFFFF is white at 0xE6/0xFF, about 90%
     * opaque. These statics are set when the class is initialized, so the instance field
     * initializers above can read them.
     */
    public static final int DEFAULT_BLUE_COLOR = Color.parseColor("#FF2E7CBE");
    public static final int DEFAULT_DARK_COLOR = Color.parseColor("#FF111111");
    public static final int DEFAULT_WHITE_COLOR = Color.parseColor("#FFFFFFFF");
    public static final int DEFAULT_TRANSLUCENT_WHITE_COLOR = Color.parseColor("#E6FFFFFF");
    public static final int DEFAULT_ORANGE_COLOR = Color.parseColor("#FFFF4C00");
    
    /**
     * Private, so callers get instances only from getDefaultOptions, the copy constructor or
     * getFromAttributes.
     */
    private DirectionsOptions() {

    }

    /**
     * Copies every field through set. A null argument throws NullPointerException there.
     */
    public DirectionsOptions(DirectionsOptions options) {
        this.set(options);
    }

    public static DirectionsOptions getDefaultOptions() {
        return new DirectionsOptions();
    }

    @Nullable
    public static DirectionsOptions getFromAttributes(@Nullable Context context, @Nullable AttributeSet attrs) {
        DirectionsOptions options = getDefaultOptions();
        options.fromAttributes(context, attrs);
        return options;
    }

    /**
     * If either argument is null, every field is left as it is. Otherwise every color is
     * overwritten: a color attribute missing from attrs gets the class default, not this object's
     * current value, so earlier customizations are lost. Only DIRECTIONS_INSTRUCTIONS_ON_TOP falls
     * back to its current value.
     */
    public void fromAttributes(@Nullable Context context, @Nullable AttributeSet attrs) {
        if ((attrs == null) || (context == null)) {
            return;
        }

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MapView, 0, 0);
        try {

            DIRECTIONS_CALLOUT_COLOR = typedArray.getColor(R.styleable.MapView_directionsCalloutColor, DEFAULT_WHITE_COLOR);
            DIRECTIONS_SLIDE_COLOR = typedArray.getColor(R.styleable.MapView_directionsSlideColor, DEFAULT_DARK_COLOR);
            ROUTE_OVERVIEW_BUTTON_COLOR = typedArray.getColor(R.styleable.MapView_routeOverviewButtonColor, DEFAULT_TRANSLUCENT_WHITE_COLOR);
            ROUTE_OVERVIEW_BUTTON_TEXT_COLOR = typedArray.getColor(R.styleable.MapView_routeOverviewButtonTextColor, DEFAULT_BLUE_COLOR);
            END_ROUTE_BUTTON_COLOR = typedArray.getColor(R.styleable.MapView_endRouteButtonColor, DEFAULT_ORANGE_COLOR);
            END_ROUTE_BUTTON_TEXT_COLOR = typedArray.getColor(R.styleable.MapView_endRouteButtonTextColor, DEFAULT_WHITE_COLOR);
            REORIENTATION_BANNER_COLOR = typedArray.getColor(R.styleable.MapView_reorientationBannerColor, DEFAULT_BLUE_COLOR);
            DIRECTIONS_INSTRUCTIONS_ON_TOP = typedArray.getBoolean(R.styleable.MapView_directionsInstructionsOnTop, DIRECTIONS_INSTRUCTIONS_ON_TOP);
            DIRECTIONS_INSTRUCTIONS_TEXT_COLOR = typedArray.getColor(R.styleable.MapView_directionsInstructionsTextColor, DEFAULT_WHITE_COLOR);
            
        } finally {
            // Recycled in finally so the TypedArray is released even when reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * This must list every option field. A field added to the class but not here is not copied by
     * the copy constructor.
     */
    public void set(@NonNull DirectionsOptions options) {
        this.DIRECTIONS_CALLOUT_COLOR = options.DIRECTIONS_CALLOUT_COLOR;
        this.DIRECTIONS_SLIDE_COLOR = options.DIRECTIONS_SLIDE_COLOR;
        this.ROUTE_OVERVIEW_BUTTON_COLOR = options.ROUTE_OVERVIEW_BUTTON_COLOR;
        this.ROUTE_OVERVIEW_BUTTON_TEXT_COLOR = options.ROUTE_OVERVIEW_BUTTON_TEXT_COLOR;
        this.END_ROUTE_BUTTON_COLOR = options.END_ROUTE_BUTTON_COLOR;
        this.END_ROUTE_BUTTON_TEXT_COLOR = options.END_ROUTE_BUTTON_TEXT_COLOR;
        this.REORIENTATION_BANNER_COLOR = options.REORIENTATION_BANNER_COLOR;
        this.DIRECTIONS_INSTRUCTIONS_ON_TOP = options.DIRECTIONS_INSTRUCTIONS_ON_TOP;
        this.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR = options.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR;

    }
    
}
