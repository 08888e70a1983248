package com.calreren.sdk.integration.zaplox;

/**
 * The [JGOZaploxManagerAdapter] interface defines the used methods and enums for the ZaploxManager
 */
public interface JGOZaploxManagerAdapter {
    /**
     * Returned as Object, so callers must cast to the concrete data type.
     */
    Object getData();
    /**
     * The returned key carries both the unlock and the lock operations.
     */
    ZaploxKey getLock();

    /**
     * Defines wether to use the API or a Cache when accessing data
     */
    enum CachePolicy {
        /**
         * Try and get data from the cache - and fallback to the API if that fails
         */
        CACHED_ELSE_NETWORKED,
        /**
         * Try and get data from the API - and fallback to the cache if that fails
         */
        NETWORK_ELSE_CACHED
    }
}
