package com.calreren.sdk.infra

data class JGOUri(
    val scheme: String?,
    val host: String?,
    val query: Map<String, String>,
    val fragment: String?,
) {
    /**
     * Takes the raw query string and builds the query map through parseQueryString.
     */
    constructor(
        scheme: String?,
        host: String?,
        query: String?,
        fragment: String?
    ) : this(scheme, host, parseQueryString(query), fragment)
}
