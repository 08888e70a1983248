package com.calreren.sdk.network;

import com.calreren.sdk.infra.AppCycleAdapter;

/**
 * Clears the headers' same-device flag on each of these three lifecycle events; all handlers do the
 * same thing.
 */
public final class NetworkQueueLifecycle extends AppCycleAdapter {
    public final JGONetworkQueue queue;

    @Override
    public final void onAllViewsStopped() {
        this.queue.getRequestHeaders().setSameDevice(false);
    }

    @Override
    public final void onClearAppData() {
        this.queue.getRequestHeaders().setSameDevice(false);
    }

    @Override
    public final void onContentResumed() {
        this.queue.getRequestHeaders().setSameDevice(false);
    }

    public NetworkQueueLifecycle(JGONetworkQueue queue) {
        super();
        this.queue = queue;
    }
}
