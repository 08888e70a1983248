/*
 * Requests an output stream for a zzbi item. doExecute creates a zzbs receiver, wraps this
 * operation and that receiver in a GetOutputStreamCallback, and calls zzy on the zzeu service with
 * the callback, the receiver and dataItem.zza(). On failure the result is an OutputStreamResult
 * with the Status and no stream.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzbi;
import com.google.android.gms.wearable.internal.zzbs;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;

public final class DeleteDataItemsOperation2 extends WearableOperation {
    public final zzbi dataItem;

    public DeleteDataItemsOperation2(zzbi dataItem, GoogleApiClient googleApiClient) {
        super(googleApiClient);
        this.dataItem = dataItem;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // With a null stream, getOutputStream returns null and release does nothing.
        return new OutputStreamResult(status, null);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        // The same receiver goes to both the callback and the service.
        zzbs streamReceiver = new zzbs();
        ((zzeu) ((zzhv) client).getService()).zzy(new GetOutputStreamCallback(this, streamReceiver), streamReceiver, this.dataItem.zza());
    }
}
