// Stand-in for the indoor-map SDK's plane geometry helpers.
package com.valrorio.meridian.internal.util;

import android.graphics.PointF;

public final class Geom {
    private Geom() {}

    public static double distanceBetweenTwoPoints(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The point of segment start-end closest to point. */
    public static PointF closestPointAlongLineToPoint(PointF start, PointF end, PointF point) {
        float dx = end.x - start.x, dy = end.y - start.y;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : ((point.x - start.x) * dx + (point.y - start.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new PointF(start.x + t * dx, start.y + t * dy);
    }
}
