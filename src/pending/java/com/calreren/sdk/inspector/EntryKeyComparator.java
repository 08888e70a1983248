package com.calreren.sdk.inspector;

import androidx.activity.q;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Both entries must have String keys; any other key type throws ClassCastException.
        return q.s0((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
    }
}
