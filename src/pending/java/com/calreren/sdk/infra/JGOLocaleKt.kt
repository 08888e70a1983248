package com.calreren.sdk.infra

fun List<JGOLocale>.toLanguageTags() : String {
    // Tags are comma-joined without spaces; an empty list gives an empty string.
    return joinToString(",") { it.toLocaleTag() }
}
