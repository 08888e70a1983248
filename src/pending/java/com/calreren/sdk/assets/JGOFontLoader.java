/*
 * Base for font loaders whose suspending load maps a JGOFontDescriptor to a Source value.
 */
package com.calreren.sdk.assets;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;

public abstract class JGOFontLoader {
    public enum Source {
        NOT_FOUND,
        PLATFORM,
        ASSETS,
        GOOGLE,
        URL
    }

    public abstract Object load(JGOFontDescriptor jGOFontDescriptor, Continuation<? super Source> continuation) throws Exception;

    /**
     * Defaults to Kotlin's read-only EmptyList, so assign a new list instead of adding to it.
     */
    public List<String> fallbackNames = EmptyList.INSTANCE;
}
