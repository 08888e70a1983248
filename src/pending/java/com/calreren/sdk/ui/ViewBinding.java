package com.calreren.sdk.ui;

import kotlin.Unit;

public interface ViewBinding {
    void setListener(OverlayManager.OverlayState state);

    void handleEvent(BaseSceneViewModel event);

    void setInteractive(boolean interactive);

    void setVisible(boolean visible);

    /**
     * Unlike the other methods here, this one returns Kotlin's Unit.
     */
    Unit setStyle(JGOTraySceneViewModel style);
}
