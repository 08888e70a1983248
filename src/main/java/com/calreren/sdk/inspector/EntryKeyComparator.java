/*
 * Orders Map.Entry objects by their String keys, so an entry with key "a" sorts before one with
 * key "b".
 */
package com.calreren.sdk.inspector;

import java.util.Comparator;
import java.util.Map;
import kotlin.comparisons.ComparisonsKt;

public final class EntryKeyComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // compareValues puts a null key before any non-null key.
        return ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
    }
}
