package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOImageGravity;

public interface VideoView extends NodeView {

    void setGravity(JGOImageGravity gravity);

    void setSource(String source);

    void play();

    void setAutoPlay(boolean autoPlay);

    void pause();

    void setLooping(boolean loop);

    void setMuted(boolean b);

    /**
     * Volume is a float; muting is a separate switch from it.
     */
    void setVolume(float v);
}
