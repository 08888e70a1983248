package com.calreren.sdk.assets

abstract class JGOFontLoader {
    enum class Source {
        NOT_FOUND,
        PLATFORM,
        ASSETS,
        GOOGLE,
        URL
    }

    abstract suspend fun load(font: JGOFontDescriptor): Source

    /**
     * Families that may be requested from Google Fonts when no other source has them.
     */
    var fallbackNames: List<String> = emptyList()
}
