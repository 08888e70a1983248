package com.calreren.sdk.actiondata;

import com.calreren.sdk.box.JGOScene;
import com.calreren.sdk.ui.BoxVisibilityTracker;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MaximizeBrightnessAction implements ActionHandler {

    @Override
    public Object perform(final SdkServices services, final Continuation<Object> continuation) {
        final JGOScene scene = services.sceneRoot.currentScene;
        // With no current scene, nothing is recorded and active is left unchanged.
        if (scene != null) {
            final BoxVisibilityTracker brightness = services.brightness;
            // The scene is added before active becomes true, so anything reacting to active
            // already finds it in scenes.
            brightness.scenes.add(scene);
            brightness.active.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "MAXIMIZE_BRIGHTNESS";
    }
}
