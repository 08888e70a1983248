/*
 * A node view that takes a HexColor for its divider.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.util.HexColor;

public interface DividerView extends NodeView {
    void setDividerColor(HexColor fill);
}
