/*
 * Gathers the action queue, scene root, settings, persisted state and app permissions that network
 * code needs, and turns network events into actions on that queue. The constructor sets every
 * field once, and no field is reassigned afterwards, so each listener callback sees the same
 * collaborators. When the server forces an upgrade, a ForceUpgradeAction is dispatched on the
 * shared queue.
 */
package com.calreren.sdk.network;

import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.box.params.SceneData2;
import com.calreren.sdk.infra.JGOActionQueue;
import com.calreren.sdk.infra.JGOAppPermissions;
import com.calreren.sdk.infra.JGOSceneRoot;
import com.calreren.sdk.persistent.JGOSettingsRepository;
import com.calreren.sdk.persistent.LocationPermissionStore;
import com.calreren.sdk.persistent.SettingsStore;

public final class NetworkContext implements JGONetworkEventListener {
    public final JGOActionQueue actionQueue;
    public final JGOSceneRoot sceneRoot;
    public final SettingsStore settings;
    public final LocationPermissionStore persistentState;
    public final JGOAppPermissions appPermissions;

    /**
     * Both settings and persistentState arrive as JGOSettingsRepository and are stored under
     * narrower interfaces. This compiles only because that type implements both SettingsStore and
     * LocationPermissionStore.
     */
    public NetworkContext(
        JGOActionQueue actionQueue,
        JGOSceneRoot sceneRoot,
        JGOSettingsRepository settings,
        JGOSettingsRepository persistentState,
        JGOAppPermissions appPermissions
    ) {
        this.actionQueue = actionQueue;
        this.sceneRoot = sceneRoot;
        this.settings = settings;
        this.persistentState = persistentState;
        this.appPermissions = appPermissions;
    }

    @Override
    public JGOActionQueue getActionQueue() {
        return actionQueue;
    }

    @Override
    public void onForceUpgrade(JGOSceneId sceneId) {
        // Only the scene id is known here, so the other three SceneData2 slots are null. The
        // action also receives this context.
        actionQueue.dispatch(new ForceUpgradeAction(this, new SceneData2(sceneId, null, null, null)));
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {}
}
