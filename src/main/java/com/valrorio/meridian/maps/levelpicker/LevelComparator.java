package com.valrorio.meridian.maps.levelpicker;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.maps.MapInfo;

import java.util.Comparator;

/**
 * Orders maps by level, highest first when the map picker shows the highest floor on top.
 */
public final class LevelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        MapInfo map1 = (MapInfo) o1;
        MapInfo map2 = (MapInfo) o2;

        // The flag is read on every comparison, so it must not change while a sort is running.
        if (Meridian.getShared().isMapPickerHighestFloorOnTop()) {
            return Integer.compare(map2.getLevel(), map1.getLevel());
        }

        return Integer.compare(map1.getLevel(), map2.getLevel());
    }
}
