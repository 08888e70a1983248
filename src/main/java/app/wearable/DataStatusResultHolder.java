/*
 * Turns a zzbu response received through zzs into a Status built from its zza code, and delivers
 * it at most once through TypedResultHolder.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzbu;

public final class DataStatusResultHolder extends TypedResultHolder<Status> {
    public DataStatusResultHolder(BaseImplementation.ResultHolder<Status> resultHolder) {
        super(resultHolder);
    }

    @Override // com.google.android.gms.wearable.internal.zza
    public final void zzs(zzbu response) {
        deliverResult(new Status(response.zza));
    }
}
