/*
 * Converts locale lists to comma-joined tags and a locale to a java.util.Locale.
 */
package com.calreren.sdk.infra

import java.util.Locale

fun List<JGOLocale>.toLanguageTags() : String {
    return joinToString(",") { it.localeTag }
}

fun JGOLocale.toLocale(): Locale = Locale(language, country, variant)
