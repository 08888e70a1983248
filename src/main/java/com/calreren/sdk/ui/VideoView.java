package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOImageGravity;

public interface VideoView extends NodeView {

    void setGravity(JGOImageGravity gravity);

    void setSource(String source);

    void play();

    void setAutoPlay(boolean autoPlay);

    void pause();

    void setLooping(boolean loop);

    void setControls(boolean controls);

    /**
     * Volume is a float; the view has no separate mute switch.
     */
    void setVolume(float volume);
}
