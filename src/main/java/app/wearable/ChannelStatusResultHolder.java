/*
 * Turns a zzbu response received through zzr into a plain Status built from its zza code, and
 * delivers it at most once through TypedResultHolder.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzbu;

public final class ChannelStatusResultHolder extends TypedResultHolder<Status> {
    public ChannelStatusResultHolder(BaseImplementation.ResultHolder<Status> resultHolder) {
        super(resultHolder);
    }

    @Override // com.google.android.gms.wearable.internal.zza
    public final void zzr(zzbu response) {
        deliverResult(new Status(response.zza));
    }
}
