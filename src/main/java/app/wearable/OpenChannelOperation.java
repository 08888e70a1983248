/*
 * Opens a channel by sending the node id and path to the service's zzu, together with an
 * OpenChannelCallback bound to this operation.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * WearableOperation that is used to open a channel between the caller and a certain node.
 */
public final class OpenChannelOperation extends WearableOperation {
    public final String nodeId;
    public final String path;

    public OpenChannelOperation(GoogleApiClient googleApi, String nodeId, String path) {
        super(googleApi);
        this.nodeId = nodeId;
        this.path = path;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzhv) client).getService().zzu(new OpenChannelCallback(this), this.nodeId, this.path);
    }

    /**
     * A failed open yields an OpenChannelResultImpl with the status and a null channel. getChannel
     * then returns null, so callers must check getStatus first.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return new OpenChannelResultImpl(status, null);
    }
}
