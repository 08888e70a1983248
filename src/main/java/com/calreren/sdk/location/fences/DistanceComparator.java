/*
 * Compares two map entries by casting each entry's value to Double, so sorting with it gives
 * ascending value order.
 */
package com.calreren.sdk.location.fences;

import java.util.Comparator;
import java.util.Map;
import kotlin.comparisons.ComparisonsKt;

/** Orders map entries by their Double value. */
public final class DistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // compareValues places a null value before any non-null one; a value that is not a Double
        // throws ClassCastException.
        return ComparisonsKt.compareValues((Double) ((Map.Entry) o1).getValue(), (Double) ((Map.Entry) o2).getValue());
    }
}
