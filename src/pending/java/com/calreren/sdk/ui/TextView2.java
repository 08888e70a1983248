package com.calreren.sdk.ui;

import com.calreren.sdk.util.HexColor;

/**
 * The suspending read of the captured image is declared in SignatureReader.
 */
public interface TextView2 extends NodeView, SignatureReader {
    void clear();

    void setOffset(float aX, float aY);

    void setFill(HexColor fill);
}
