/*
 * Pairs a required Status with an optional channel. The constructor rejects a null status through
 * Preconditions.checkNotNull, while a null zzbi is stored as is and returned by getChannel.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzbi;

import javax.annotation.Nullable;

/**
 * Result object returned for opening channels.
 */
public final class OpenChannelResultImpl implements ChannelApi.OpenChannelResult {
    public final Channel channel;
    public final Status status;

    @Override
    public final Status getStatus() {
        return this.status;
    }

    public OpenChannelResultImpl(Status status, @Nullable zzbi channel) {
        this.status = Preconditions.checkNotNull(status);
        // The zzbi is stored under the wider Channel type, so getChannel exposes only the Channel
        // interface.
        this.channel = channel;
    }

    @Override // com.google.android.gms.wearable.ChannelApi.OpenChannelResult
    @Nullable
    public final Channel getChannel() {
        return this.channel;
    }
}
