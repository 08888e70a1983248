/*
 * Turns an external path and a JGOEagerFileCache scope into a resolved path.
 */
package com.calreren.sdk.assets;

import com.calreren.sdk.network.JGOEagerFileCache;

public interface PathResolver {
    String resolvePath(String externalPath, JGOEagerFileCache.Scope scope);
}
