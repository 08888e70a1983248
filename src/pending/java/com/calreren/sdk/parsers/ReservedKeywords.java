package com.calreren.sdk.parsers;

import androidx.compose.foundation.gestures.k_2;

import java.util.Set;

public final class ReservedKeywords {
    public static final Set<String> reservedKeywords;

    static {
        // Fixed at class load; exactly these six names are held in the set.
        reservedKeywords = k_2.O1(new String[]{"sceneId", "contentId", "smsKeyword", "back", "data", "inspect"});
    }
}
