/*
 * Builds an OpenChannelResultImpl from a zzfy response. It passes response.zza through zzgp.zza,
 * pairs it with response.zzb and hands the result to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzfy;
import com.google.android.gms.wearable.internal.zzgp;

public final class OpenChannelCallback extends TypedResultHolder<ChannelApi.OpenChannelResult> {
    public OpenChannelCallback(BaseImplementation.ResultHolder<ChannelApi.OpenChannelResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzq(zzfy response) {
        // Failed responses take this same path.
        deliverResult(new OpenChannelResultImpl(zzgp.zza(response.zza), response.zzb));
    }
}
