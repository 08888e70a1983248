/*
 * Holds a fixed set of six reserved identifiers, built once when the class loads.
 */
package com.calreren.sdk.parsers;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class ReservedKeywords {
    public static final Set<String> reservedKeywords;

    static {
        // Lookups are case-sensitive, so "data" matches but "Data" does not.
        reservedKeywords = SetsKt.setOf(new String[]{"sceneId", "contentId", "smsKeyword", "back", "data", "inspect"});
    }
}
