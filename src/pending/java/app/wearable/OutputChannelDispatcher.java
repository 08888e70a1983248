/*
 * Implements ChannelEventHandler by passing each ChannelEvent unchanged to zza on the zzbn it was
 * built with.
 */
package app.wearable;

import com.google.android.gms.wearable.internal.zzbn;

public final class OutputChannelDispatcher implements ChannelEventHandler {
    public final zzbn channel;

    public OutputChannelDispatcher(zzbn channel) {
        this.channel = channel;
    }

    @Override
    public final void handle(ChannelEvent event) {
        this.channel.zza(event);
    }
}
