/*
 * Groups three independent Subject streams of JGOScene under one object, so code sharing an
 * instance publishes to and observes the same pending, loaded and closed channels.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.box.JGOScene;
import com.calreren.sdk.util.Subject;

public final class SceneQueues {
    public final Subject<JGOScene> pendingScenes = new Subject<>();
    public final Subject<JGOScene> loadedScenes = new Subject<>();
    public final Subject<JGOScene> closedScenes = new Subject<>();
}
