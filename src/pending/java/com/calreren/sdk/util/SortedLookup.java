package com.calreren.sdk.util;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.collections.m0_2;

/**
 * Adds case-insensitive string lookups to a list of items.
 */
public final class SortedLookup<T> {
    /**
     * Keys equal under this comparator share one entry; a later put replaces the earlier value.
     */
    public final TreeMap<String, T> entries = new TreeMap<>(kotlin.text.k_2.J3());

    public SortedLookup(ArrayList data) {
        m0_2.w2(data, entries);
    }
}
