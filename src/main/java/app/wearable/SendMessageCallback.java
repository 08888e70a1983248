/*
 * Builds a zzfb SendMessageResult from a zzgm response. It passes response.zza through zzgp.zza,
 * pairs it with response.zzb and hands the result to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.internal.zzfb;
import com.google.android.gms.wearable.internal.zzgm;
import com.google.android.gms.wearable.internal.zzgp;

/**
 * Both SendMessageOperation and SendMessageRemoteCall use this callback.
 */
public final class SendMessageCallback extends TypedResultHolder<MessageApi.SendMessageResult> {
    public SendMessageCallback(BaseImplementation.ResultHolder<MessageApi.SendMessageResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzk(zzgm response) {
        deliverResult(new zzfb(zzgp.zza(response.zza), response.zzb));
    }
}
