/*
 * Turns a connected-nodes reply into a zzfn result for the holder kept by the superclass. zzo
 * copies the reply's nodes into a new list, so the result does not share the reply's list, and
 * then hands it on through deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.internal.zzec;
import com.google.android.gms.wearable.internal.zzfn;
import com.google.android.gms.wearable.internal.zzgp;

import java.util.ArrayList;

/**
 * Hands the connected nodes on as zzfn; the status code passes through zzgp.zza.
 */
public final class ConnectedNodesCallback extends TypedResultHolder<NodeApi.GetConnectedNodesResult> {
    public ConnectedNodesCallback(BaseImplementation.ResultHolder<NodeApi.GetConnectedNodesResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzo(zzec response) {
        ArrayList nodes = new ArrayList();
        // A reply without a node list gives an empty list rather than null.
        if (response.zzb != null) {
            nodes.addAll(response.zzb);
        }
        deliverResult(new zzfn(zzgp.zza(response.zza), nodes));
    }
}
