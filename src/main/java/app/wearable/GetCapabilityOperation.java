/*
 * Wearable call that queries capabilities. doExecute passes a CapabilityCallback bound to this
 * operation, the node id and the filter type to the service's zzo.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzhv;
import com.google.android.gms.wearable.internal.zzx;

public final class GetCapabilityOperation extends WearableOperation {
    public final int filterType;
    public final String nodeId;

    public GetCapabilityOperation(GoogleApiClient googleApi, String nodeId, int filterType) {
        super(googleApi);
        this.nodeId = nodeId;
        this.filterType = filterType;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).getService().zzo(new CapabilityCallback(this), this.nodeId, this.filterType);
    }

    /**
     * On failure the result is a zzx with the status and a null second value, so callers must
     * check the status before reading anything else from it.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new zzx(status, null);
    }
}
