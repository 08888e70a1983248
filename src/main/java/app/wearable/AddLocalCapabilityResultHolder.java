/*
 * Receives the zzf response through zzB and delivers a typed capability result built from it to
 * the wrapped result holder.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzt;

/**
 * A holder for {@link CapabilityApi.AddLocalCapabilityResult}.
 */
public final class AddLocalCapabilityResultHolder extends TypedResultHolder<CapabilityApi.AddLocalCapabilityResult> {
    public AddLocalCapabilityResultHolder(BaseImplementation.ResultHolder<CapabilityApi.AddLocalCapabilityResult> resultHolder) {
        super(resultHolder);
    }

    /**
     * Maps the response's zza through zzgp.zza into the status of a zzt result. deliverResult
     * passes it on at most once, because TypedResultHolder clears its holder after the first
     * delivery.
     */
    @Override // com.google.android.gms.wearable.internal.zza
    public final void zzB(zzf response) {
        deliverResult(new zzt(zzgp.zza(response.zza)));
    }
}
