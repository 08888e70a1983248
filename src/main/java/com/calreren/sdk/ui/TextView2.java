package com.calreren.sdk.ui;

import com.calreren.sdk.util.HexColor;

import kotlin.coroutines.Continuation;

public interface TextView2 extends NodeView {
    void clear();

    void setOffset(float aX, float aY);

    void setFill(HexColor fill);

    /**
     * Suspending read; returns the text or the coroutine-suspended marker.
     */
    Object readText(CaptureOptions captureOptions, Continuation<? super String> continuation);
}
