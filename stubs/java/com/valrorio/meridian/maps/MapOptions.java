// Stand-in for the indoor-map SDK's map display options (the ones the present map files read).
package com.valrorio.meridian.maps;

import java.io.Serializable;

public class MapOptions implements Serializable {
    public int ACCENT_COLOR = 0xFF1E88E5;
    /** Placemark label size in sp. */
    public float PLACEMARK_FONT_SIZE = 12f;
    public boolean HIDE_LEVELS_CONTROL = false;

    public MapOptions() {}

    public MapOptions(MapOptions other) {
        set(other);
    }

    public static MapOptions getDefaultOptions() {
        return new MapOptions();
    }

    public void set(MapOptions other) {
        ACCENT_COLOR = other.ACCENT_COLOR;
        PLACEMARK_FONT_SIZE = other.PLACEMARK_FONT_SIZE;
        HIDE_LEVELS_CONTROL = other.HIDE_LEVELS_CONTROL;
    }
}
