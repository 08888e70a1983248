/*
 * Builds a zzcg DataItemResult from a zzee response. It passes response.zza through zzgp.zza,
 * pairs it with response.zzb and hands the result to deliverResult, with no cancellation step.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzcg;
import com.google.android.gms.wearable.internal.zzee;
import com.google.android.gms.wearable.internal.zzgp;

public final class GetDataItemCallback extends TypedResultHolder<DataApi.DataItemResult> {
    public GetDataItemCallback(BaseImplementation.ResultHolder<DataApi.DataItemResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzh(zzee response) {
        deliverResult(new zzcg(zzgp.zza(response.zza), response.zzb));
    }
}
