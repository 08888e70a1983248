/*
 * Tests whether a point lies inside a polygon of latitude/longitude corners, and finds a circle
 * that encloses all the corners. contains treats the coordinates as flat x/y.
 * smallestEnclosingCircle projects the corners into meters around the first corner and grows a
 * circle through the private Disc helper. It then maps the center back to degrees and keeps the
 * radius in meters.
 */
package com.calreren.sdk.geometry

import java.io.Serializable
import kotlin.math.cos
import kotlin.math.hypot

/**
 * A closed polygon given by its corners in order; the last corner joins the first.
 */
data class JGOPolygon(val points: List<JGOPoint>) : Serializable {

    /**
     * Even-odd ray casting with longitude as x and latitude as y.
     */
    fun contains(point: JGOPoint): Boolean {
        var inside = false
        // j starts at the last corner and then trails i, so each pass checks one edge, beginning
        // with the closing edge.
        var j = points.size - 1
        for (i in points.indices) {
            val a = points[i]
            val b = points[j]
            // The edge must straddle the point's latitude, which skips horizontal edges and keeps
            // the divisor nonzero; the crossing counts only east of the point. An empty list
            // returns false.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) /
                (b.latitude - a.latitude) + a.longitude
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }

    /**
     * The smallest circle holding every corner, worked out on a flat projection around the first
     * corner; null for a polygon without corners.
     */
    val smallestEnclosingCircle: JGOCircle?
        get() {
            val origin = points.firstOrNull() ?: return null
            // Meters per degree of latitude: the radius times π/180, about 111,195 m.
            val metersPerDegree = Math.toRadians(EARTH_RADIUS_METERS)
            // A degree of longitude shrinks with cos(latitude); at 60° it is half, about 55,600 m.
            val xScale = metersPerDegree * cos(Math.toRadians(origin.latitude))
            val flat = points.map {
                Disc((it.longitude - origin.longitude) * xScale, (it.latitude - origin.latitude) * metersPerDegree, 0.0)
            }
            var c = flat[0]
            // Each corner outside the current circle restarts it at that corner, and the earlier
            // corners are then brought in through two- and three-point circles.
            for (i in flat.indices) {
                if (c.holds(flat[i])) continue
                c = flat[i]
                for (j in 0 until i) {
                    if (c.holds(flat[j])) continue
                    c = Disc.through(flat[i], flat[j])
                    for (k in 0 until j) {
                        if (!c.holds(flat[k])) c = Disc.through(flat[i], flat[j], flat[k])
                    }
                }
            }
            // The center returns to degrees by undoing both scales; the radius stays in meters.
            return JGOCircle(
                JGOPoint(origin.latitude + c.y / metersPerDegree, origin.longitude + c.x / xScale),
                c.r,
            )
        }

    private class Disc(val x: Double, val y: Double, val r: Double) {
        /**
         * A tolerance of one part in a billion plus a micrometer keeps rounding on corners that
         * lie on the edge from forcing a rebuild.
         */
        fun holds(p: Disc) = hypot(p.x - x, p.y - y) <= r * (1 + 1e-9) + 1e-6

        companion object {
            fun through(a: Disc, b: Disc) =
                Disc((a.x + b.x) / 2, (a.y + b.y) / 2, hypot(a.x - b.x, a.y - b.y) / 2)

            fun through(a: Disc, b: Disc, c: Disc): Disc {
                // d is zero exactly when the three points are collinear, including when two of
                // them coincide.
                val d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y))
                if (d == 0.0) {
                    // Collinear corners: the circle over the two farthest apart holds the third.
                    return listOf(through(a, b), through(a, c), through(b, c)).maxBy { it.r }
                }
                val a2 = a.x * a.x + a.y * a.y
                val b2 = b.x * b.x + b.y * b.y
                val c2 = c.x * c.x + c.y * c.y
                // Circumcenter formula; the radius is the distance from the center to a.
                val x = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d
                val y = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d
                return Disc(x, y, hypot(a.x - x, a.y - y))
            }
        }
    }

    private companion object {
        const val serialVersionUID: Long = 1
    }
}
