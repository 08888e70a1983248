package com.calreren.sdk.ui;

import com.calreren.sdk.util.HexColor;

import kotlin.coroutines.Continuation;

public interface SignatureView extends NodeView {
    void clear();

    void setLineWidths(float minWidth, float maxWidth);

    void setPenColor(HexColor color);

    /**
     * Suspending capture; returns the saved image's URI or the coroutine-suspended marker.
     */
    Object captureSignature(CaptureOptions captureOptions, Continuation<? super String> continuation);
}
