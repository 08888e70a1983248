/*
 * Builds a zzt RemoveLocalCapabilityResult from a zzgi response, using only its zza code passed
 * through zzgp.zza, and hands it to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzgi;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzt;

public final class RemoveLocalCapabilityCallback extends TypedResultHolder<CapabilityApi.RemoveLocalCapabilityResult> {
    public RemoveLocalCapabilityCallback(BaseImplementation.ResultHolder<CapabilityApi.RemoveLocalCapabilityResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzC(zzgi response) {
        // The result holds only a status, so no other response field is read.
        deliverResult(new zzt(zzgp.zza(response.zza)));
    }
}
