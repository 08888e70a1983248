/*
 * Sends a byte payload on a path to a node. doExecute calls zzi on the zzeu service with a
 * SendMessageCallback wrapping this operation, so the reply comes back here.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzfb;
import com.google.android.gms.wearable.internal.zzhv;

public final class SendMessageOperation extends WearableOperation {
    public final String path;
    public final String nodeId;
    public final byte[] payload;

    /**
     * The payload array is stored as given, so changing it before execution changes what is sent.
     */
    public SendMessageOperation(GoogleApiClient client, String path, String nodeId, byte[] payload) {
        super(client);
        this.path = path;
        this.nodeId = nodeId;
        this.payload = payload;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // On failure the zzfb result holds the Status and -1 as its second value. Check the Status
        // before using any id from the result.
        return new zzfb(status, -1);
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzeu) ((zzhv) client).getService()).zzi(new SendMessageCallback(this), this.path, this.nodeId, this.payload);
    }
}
