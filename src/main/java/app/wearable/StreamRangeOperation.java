/*
 * Sends a URI, an offset and a length, plus the value of dataItem.zza(), to zzhv.zzs, with this
 * operation receiving the outcome. On failure the bare Status is the result.
 */
package app.wearable;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzbi;
import com.google.android.gms.wearable.internal.zzhv;

public final class StreamRangeOperation extends WearableOperation {
    public final zzbi dataItem;
    /**
     * offset and length are stored and forwarded without any check here.
     */
    public final long length;
    public final long offset;
    public final Uri uri;

    public StreamRangeOperation(zzbi dataItem, GoogleApiClient googleApiClient, Uri uri, long offset, long length) {
        super(googleApiClient);
        this.dataItem = dataItem;
        this.uri = uri;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    /**
     * dataItem.zza() is read when the call runs, not at construction, so it reflects the item's
     * state at that moment.
     */
    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).zzs(this, this.dataItem.zza(), this.uri, this.offset, this.length);
    }
}
