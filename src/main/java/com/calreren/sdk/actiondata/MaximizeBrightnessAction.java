package com.calreren.sdk.actiondata;

import com.calreren.sdk.box.JGOScene;
import com.calreren.sdk.ui.BoxVisibilityTracker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MaximizeBrightnessAction implements ActionHandler {

    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        final JGOScene scene = services.getSceneRoot().getCurrentScene();
        // With no current scene, nothing is recorded and active is left unchanged.
        if (scene != null) {
            final BoxVisibilityTracker brightness = services.getBrightness();
            // The scene is added before active becomes true, so anything reacting to visible
            // already finds it in activeBoxes.
            brightness.getActiveBoxes().add(scene);
            brightness.getVisible().setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "MAXIMIZE_BRIGHTNESS";
    }
}
