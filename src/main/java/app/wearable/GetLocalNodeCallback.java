/*
 * Builds a zzfo GetLocalNodeResult from a zzek response. It passes response.zza through zzgp.zza,
 * pairs it with response.zzb and hands the result to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.internal.zzek;
import com.google.android.gms.wearable.internal.zzfo;
import com.google.android.gms.wearable.internal.zzgp;

public final class GetLocalNodeCallback extends TypedResultHolder<NodeApi.GetLocalNodeResult> {
    public GetLocalNodeCallback(BaseImplementation.ResultHolder<NodeApi.GetLocalNodeResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzn(zzek response) {
        // Neither field is checked, so a failed response is delivered the same way.
        deliverResult(new zzfo(zzgp.zza(response.zza), response.zzb));
    }
}
