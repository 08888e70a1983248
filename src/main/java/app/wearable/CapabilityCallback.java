/*
 * Turns a capability reply into the result the caller's holder expects. The superclass keeps the
 * holder passed to the constructor, and zzz builds one zzx from the reply's two fields and hands
 * it on through deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzdk;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzv;
import com.google.android.gms.wearable.internal.zzx;

/**
 * Hands the capability reply on as zzx; a missing capability stays null.
 */
public final class CapabilityCallback extends TypedResultHolder<CapabilityApi.GetCapabilityResult> {
    public CapabilityCallback(BaseImplementation.ResultHolder<CapabilityApi.GetCapabilityResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzz(zzdk response) {
        // The reply's zzb is wrapped in a zzv only when it is set; otherwise null goes in as the
        // second argument.
        deliverResult(new zzx(zzgp.zza(response.zza), response.zzb == null ? null : new zzv(response.zzb)));
    }
}
