/*
 * Builds a zzch from a zzdg response received through zzj, mapping the response's zza through
 * zzgp.zza and carrying zzb along unchanged. It then delivers the result at most once.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzch;
import com.google.android.gms.wearable.internal.zzdg;
import com.google.android.gms.wearable.internal.zzgp;

public final class DeleteDataItemsResultHolder extends TypedResultHolder<DataApi.DeleteDataItemsResult> {
    public DeleteDataItemsResultHolder(BaseImplementation.ResultHolder<DataApi.DeleteDataItemsResult> resultHolder) {
        super(resultHolder);
    }

    @Override // com.google.android.gms.wearable.internal.zza
    public final void zzj(zzdg response) {
        deliverResult(new zzch(zzgp.zza(response.zza), response.zzb));
    }
}
