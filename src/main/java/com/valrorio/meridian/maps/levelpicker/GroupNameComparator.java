/*
 * Orders (group key, group name) pairs for the building list: the NO_GROUP entry goes first, and
 * all others sort by name with case ignored through upper-casing.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.util.Pair;

import java.util.Comparator;

public final class GroupNameComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        @SuppressWarnings("unchecked") Pair<String, String> a = (Pair<String, String>) lhs;
        @SuppressWarnings("unchecked") Pair<String, String> b = (Pair<String, String>) rhs;
        if ("NO_GROUP".equals(a.first)) return -1;
        if ("NO_GROUP".equals(b.first)) return 1;
        // For example, names "east" and "Annex" compare as EAST and ANNEX, so Annex sorts first.
        return a.second.toUpperCase().compareTo(b.second.toUpperCase());
    }
}
