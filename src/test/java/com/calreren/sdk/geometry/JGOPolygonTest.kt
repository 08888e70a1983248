package com.calreren.sdk.geometry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Geofencing tests a fix against polygon fences, and registers a polygon with the device as its
 * smallest enclosing circle, ranked by the distance to that circle.
 */
class JGOPolygonTest {
    // An L-shaped lot of about 200 m x 200 m.
    private val lot = JGOPolygon(
        listOf(
            JGOPoint(36.1000, -115.1700),
            JGOPoint(36.1000, -115.1678),
            JGOPoint(36.1009, -115.1678),
            JGOPoint(36.1009, -115.1689),
            JGOPoint(36.1018, -115.1689),
            JGOPoint(36.1018, -115.1700),
        )
    )

    @Test
    fun fixesInsideAndOutsideThePolygon() {
        assertTrue(lot.contains(JGOPoint(36.1004, -115.1690)))
        // In the notch of the L: inside the enclosing circle, outside the polygon.
        assertFalse(lot.contains(JGOPoint(36.1014, -115.1682)))
        assertFalse(lot.contains(JGOPoint(36.1100, -115.1690)))
    }

    @Test
    fun enclosingCircleHoldsEveryCornerAndRanksByDistance() {
        val circle = lot.smallestEnclosingCircle
        assertNotNull(circle)
        circle!!
        println("enclosing circle: center=${circle.center} radius=${"%.1f".format(circle.radius)} m")
        lot.points.forEach { assertTrue("$it", JGOCircle(circle.center, circle.radius + 0.5).contains(it)) }
        // The two far corners of the L span the circle: its diameter is their distance.
        assertEquals(distanceMeters(lot.points[1], lot.points[5]) / 2, circle.radius, 0.5)
        val near = JGOPoint.fromLatLng(36.1030, -115.1690)
        val far = JGOPoint.fromLatLng(36.1100, -115.1690)
        assertTrue(near.distanceToCircle_meters(circle) < far.distanceToCircle_meters(circle))
        assertTrue(JGOPoint(36.1004, -115.1690).distanceToCircle_meters(circle) < 0)
    }
}
