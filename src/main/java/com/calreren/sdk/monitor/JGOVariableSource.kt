package com.calreren.sdk.monitor

/**
 * Where a variable's value comes from. The name is part of the variable's key ("name.SERVER"), so
 * renaming a constant loses the values stored under it.
 */
enum class JGOVariableSource {
    NONE,
    SERVER,
    CONTENT,
    ENV;

    /**
     * Server and content variables are fetched from the content server, so they carry a ttl and
     * a last-updated time.
     */
    fun isRemote(): Boolean = this == SERVER || this == CONTENT
}
