/*
 * Declares the operations of an audio player: loading a source under an int index, playback
 * control, volume and teardown.
 */
package com.calreren.sdk.infra;

public interface AudioPlayer {
    void load(int index, String source);

    void play();

    void pause();

    void stop();

    void setVolume(float volume);

    void destroy();
}
