/*
 * A zza subclass whose zzx ignores the Status it receives, so the outcome is dropped.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zza;

public final class NoOpStatusCallback extends zza {
    public NoOpStatusCallback() {
    }

    @Override
    public final void zzx(Status status) {
    }
}
