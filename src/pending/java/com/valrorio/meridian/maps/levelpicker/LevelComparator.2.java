/*
 * Sorts maps within a building by level number: highest first when the shared highest-floor-on-top
 * setting is on, lowest first otherwise.
 */
package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.maps.MapInfo;

import java.util.Comparator;

public final class LevelComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        MapInfo mapA = (MapInfo) lhs;
        MapInfo mapB = (MapInfo) rhs;

        if (Meridian.getShared().isMapPickerHighestFloorOnTop()) {
            // For example, levels 1, 3, 2 become 3, 2, 1.
            return Integer.compare(mapB.getLevel(), mapA.getLevel());
        } else {
            return Integer.compare(mapA.getLevel(), mapB.getLevel());
        }
    }
}
