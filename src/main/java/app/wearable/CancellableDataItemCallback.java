/*
 * Delivers a DataApi.DataItemResult built from a zzge response. When the response carries a
 * non-zero code, it then cancels every FutureTask in the shared list.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzcg;
import com.google.android.gms.wearable.internal.zzge;
import com.google.android.gms.wearable.internal.zzgp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public final class CancellableDataItemCallback extends TypedResultHolder<DataApi.DataItemResult> {
    /**
     * The list is the caller's own, assigned by reference, so tasks the caller adds before the
     * response arrives are cancelled too.
     */
    public final List<FutureTask<Boolean>> pendingTasks;

    public CancellableDataItemCallback(ArrayList<FutureTask<Boolean>> pendingTasks, BaseImplementation.ResultHolder<DataApi.DataItemResult> resultHolder) {
        super(resultHolder);
        this.pendingTasks = pendingTasks;
    }

    @Override
    public final void zzg(zzge response) {
        // The result is delivered before any cancellation, so the holder gets it even when the
        // tasks are then stopped.
        deliverResult(new zzcg(zzgp.zza(response.zza), response.zzb));
        // A non-zero status code means the put failed, so pending work is cancelled.
        if (response.zza != 0) {
            for (FutureTask<Boolean> task : this.pendingTasks) {
                // cancel(true) interrupts a task that is already running. Tasks that have already
                // finished are not affected.
                task.cancel(true);
            }
        }
    }
}
