/*
 * Holds a locale as a language with an optional country and variant. It parses this form from text
 * that uses either a hyphen or an underscore as separator, and it picks the best match from a list
 * of supported tags. matchSupportedTag depends on parse: it parses each supported tag and compares
 * the result with the preferred locales in order.
 */
package com.calreren.sdk.infra

/**
 * account for `-` and `_`
 */
data class JGOLocale(
    val language: String,
    val country: String = "",
    val variant: String = "",
) {

    /**
     * The variant is left out: JGOLocale("en","US","x") gives "en-US", and a blank country gives
     * just "en".
     */
    val localeTag: String
        get() = if (country.isBlank()) language else "$language-$country"

    companion object {
        fun parse(str: String): JGOLocale? {
            return when {
                "-" in str -> {
                    // A hyphen wins when both separators occur. Trailing empty pieces are dropped,
                    // so "en-" yields JGOLocale("en"), while "-US" and "-" give null. Pieces after
                    // the third are ignored.
                    val parts = str.split("-").dropLastWhile { it.isEmpty() }
                    if (parts.isEmpty()) {
                        null
                    } else if (parts[0].isBlank()) {
                        null
                    } else if (parts.size > 2) {
                        JGOLocale(
                            parts[0],
                            parts[1],
                            parts[2],
                        )
                    } else if (parts.size > 1) {
                        JGOLocale(
                            parts[0],
                            parts[1],
                        )
                    } else if (parts.size == 1) {
                        JGOLocale(
                            parts[0],
                        )
                    } else {
                        null
                    }
                }
                "_" in str -> {
                    val parts = str.split("_").dropLastWhile { it.isEmpty() }
                    if (parts.isEmpty()) {
                        null
                    } else if (parts[0].isBlank()) {
                        null
                    } else if (parts.size > 2) {
                        JGOLocale(
                            parts[0],
                            parts[1],
                            parts[2],
                        )
                    } else if (parts.size > 1) {
                        JGOLocale(
                            parts[0],
                            parts[1],
                        )
                    } else if (parts.size == 1) {
                        JGOLocale(
                            parts[0],
                        )
                    } else {
                        null
                    }
                }
                str.isBlank() -> null
                else -> JGOLocale(str)
            }
        }

        /**
         * For each preferred locale in order, it first tries an exact match, variant included.
         * Next it tries a supported tag with the same language and no country, and then any tag
         * with the same language. For example, preferred de-AT against ["en-US","de","de-DE"]
         * returns "de". When nothing matches, the first supported tag is returned, so
         * supportedTags must be non-empty and every entry must parse.
         */
        fun matchSupportedTag(
            preferredLocales: List<JGOLocale>,
            supportedTags: List<String>,
        ): String {
            // this will contain the supported tags and the JGOLocale holder
            val supportedLocales = supportedTags.map { parse(it)!! to it }
            for (pref in preferredLocales) {
                supportedLocales.firstOrNull { it.first == pref }?.let { return it.second }
                supportedLocales.firstOrNull {
                    it.first.country.isBlank() &&
                        it.first.language == pref.language
                }?.let { return it.second }
                supportedLocales.firstOrNull { it.first.language == pref.language }
                    ?.let { return it.second }
            }

            return supportedTags.first()
        }

        val DEFAULT = JGOLocale("en", "US")
    }
}
