/*
 * Loads a file by path as a suspending call that yields an ImageSize, takes a force flag, and has
 * a release hook.
 */
package com.calreren.sdk.assets;

import com.calreren.sdk.box.ImageSize;

import kotlin.coroutines.Continuation;

public interface AssetSource {
    void release();
    Object loadFile(String path, final boolean force, Continuation<? super ImageSize> continuation);
}
