// Stand-in for the indoor-map SDK's polygon helper: "x,y x,y ..." area text to a flat point array.
package com.valrorio.meridian.util;

public final class Polygon {
    private Polygon() {}

    public static float[] getPolygonAsPoints(String area) {
        String[] pairs = area.trim().split("\\s+");
        float[] points = new float[pairs.length * 2];
        for (int i = 0; i < pairs.length; i++) {
            String[] xy = pairs[i].split(",");
            points[2 * i] = Float.parseFloat(xy[0]);
            points[2 * i + 1] = Float.parseFloat(xy[1]);
        }
        return points;
    }
}
