/*
 * Caches files per scope and account key. loadFileSync returns a file's string at once, and
 * loadFile is the Kotlin suspend form that resumes with the same kind of string. saveFiles stores
 * a list of startup items under a scope and an account key.
 */
package com.calreren.sdk.network;

import java.util.List;

import com.calreren.sdk.property.PropertyCode;
import kotlin.coroutines.Continuation;

public interface FileCacheStore {
    String loadFileSync(String fileId, JGOEagerFileCache.Scope scope, PropertyCode accountKey, String baseUrl);
    Object loadFile(String fileId, JGOEagerFileCache.Scope scope, PropertyCode accountKey, String baseUrl, Continuation<? super String> continuation);
    void saveFiles(List<StartupCacheItem> items, JGOEagerFileCache.Scope scope, PropertyCode accountKey);
}
