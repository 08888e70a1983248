package com.calreren.sdk.infra

import java.net.URLDecoder

/** Splits an encoded query such as "a=1&b=x%20y" into decoded names and values; null or blank gives an empty map. */
fun parseQueryString(query: String?): Map<String, String> =
    query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
