/*
 * Turns a node-name reply into the zzfu result the caller's holder expects. zzp runs the status
 * field through zzgp.zza, keeps zzb unchanged and delivers the result.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzfu;
import com.google.android.gms.wearable.internal.zzgp;

/**
 * Hands the node-name reply on as zzfu.
 */
public final class NodeNameCallback extends TypedResultHolder<zzfu> {
    public NodeNameCallback(BaseImplementation.ResultHolder<zzfu> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzp(zzdw response) {
        deliverResult(new zzfu(zzgp.zza(response.zza), response.zzb));
    }
}
