/*
 * A node view that draws a barcode from a format and a string value over a HexColor background
 * fill.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOBarcodeFormat;
import com.calreren.sdk.util.HexColor;

public interface BarcodeView extends NodeView {

    void setBackground(HexColor fill);

    void setBarcode(JGOBarcodeFormat format, String value);
}
