/*
 * The Task-based counterpart of SendMessageOperation. accept wraps the TaskCompletionSource in a
 * SendMessageResultHolder and then a SendMessageCallback, and calls zzj on the zzeu service with
 * the path, node id, payload and MessageOptions.
 */
package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.MessageOptions;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzfi;
import com.google.android.gms.wearable.internal.zzhv;

public final class SendMessageRemoteCall implements RemoteCall {
    public final MessageOptions options;
    public final String path;
    public final byte[] payload;

    public SendMessageRemoteCall(zzfi messageClient, String path, String nodeId, byte[] payload, MessageOptions options) {
        this.path = path;
        this.nodeId = nodeId;
        this.payload = payload;
        this.options = options;
    }

    /**
     * This field is declared after the constructor but is still final, and the constructor assigns
     * it like the other fields.
     */
    public final String nodeId;

    @Override
    public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
        ((zzeu) ((zzhv) client).getService()).zzj(new SendMessageCallback(new SendMessageResultHolder((TaskCompletionSource) taskCompletionSource)), this.path, this.nodeId, this.payload, this.options);
    }
}
