/*
 * Implements ChannelEventHandler by passing each ChannelEvent unchanged to zza on the zzbl it was
 * built with.
 */
package app.wearable;

import com.google.android.gms.wearable.internal.zzbl;

public final class InputChannelDispatcher implements ChannelEventHandler {
    public final zzbl channel;

    public InputChannelDispatcher(zzbl channel) {
        this.channel = channel;
    }

    @Override
    public final void handle(ChannelEvent event) {
        this.channel.zza(event);
    }
}
