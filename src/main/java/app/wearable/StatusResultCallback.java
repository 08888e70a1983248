/*
 * Turns a zzbq response into a Status built from its zza code and passes it to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzbq;

public final class StatusResultCallback extends TypedResultHolder<Status> {
    public StatusResultCallback(BaseImplementation.ResultHolder<Status> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzw(zzbq response) {
        // No other field of the response is read.
        deliverResult(new Status(response.zza));
    }
}
