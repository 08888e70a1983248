package com.calreren.sdk.infra

import androidx.appcompat.widget.n_2

internal data class JGOUri(
    val scheme: String?,
    val host: String?,
    val query: Map<String, String>,
    val fragment: String?,
) {
    /**
     * Takes the raw query string and builds the query map through n_2.K1.
     */
    constructor(
        scheme: String?,
        host: String?,
        query: String?,
        fragment: String?
    ) : this(scheme, host, n_2.K1(query), fragment)
}
