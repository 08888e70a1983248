/*
 * Builds a zzci GetFdForAssetResult from a zzei response. It passes response.zza through zzgp.zza,
 * pairs it with response.zzb and hands the result to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzci;
import com.google.android.gms.wearable.internal.zzei;
import com.google.android.gms.wearable.internal.zzgp;

public final class GetFdForAssetCallback extends TypedResultHolder<DataApi.GetFdForAssetResult> {
    public GetFdForAssetCallback(BaseImplementation.ResultHolder<DataApi.GetFdForAssetResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzm(zzei response) {
        // Both fields are used as received, with no check here.
        deliverResult(new zzci(zzgp.zza(response.zza), response.zzb));
    }
}
