package com.calreren.sdk.util;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.collections.MapsKt;

/**
 * Adds case-insensitive string lookups to a list of items.
 */
public final class SortedLookup<T> {
    /**
     * Keys equal under this comparator share one entry; a later put replaces the earlier value.
     */
    public final TreeMap<String, T> entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public SortedLookup(ArrayList data) {
        MapsKt.toMap(data, entries);
    }
}
