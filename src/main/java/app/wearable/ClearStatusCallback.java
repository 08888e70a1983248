/*
 * Turns a zzbo response into a Status built from its zza code and passes it to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzbo;

public final class ClearStatusCallback extends TypedResultHolder<Status> {
    public ClearStatusCallback(BaseImplementation.ResultHolder<Status> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzv(zzbo response) {
        // No other field of the response is read.
        deliverResult(new Status(response.zza));
    }
}
