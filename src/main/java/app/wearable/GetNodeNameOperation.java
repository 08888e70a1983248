package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;
import com.ibm.icu.impl.number.DecimalQuantity;
import com.ibm.icu.impl.number.MicroProps;
import com.ibm.icu.impl.number.MicroPropsGenerator;
import com.ibm.icu.number.Scale;

import java.util.ArrayList;

// One class serves several unrelated roles; the meaning of the two fields depends on the constructor used.
public final class GetNodeNameOperation implements RemoteCall, MicroPropsGenerator {
    /**
     * For processQuantity() this must be a Scale whose fields give the scale and optional multiplier.
     */
    public Object first;
    /**
     * Must be a String for accept() and a MicroPropsGenerator for processQuantity().
     */
    public Object second;

    public GetNodeNameOperation(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Only second is read on this path, as the node id.
     */
    @Override
    public final void accept(Object client, Object taskCompletionSource) throws RemoteException {
        ((zzeu) ((zzhv) client).getService()).zzn(new NodeNameCallback(new TaskNameHolder((TaskCompletionSource) taskCompletionSource)), (String) this.second);
    }

    // Runs the wrapped generator, then applies the scale settings to the quantity.
    @Override
    public final MicroProps processQuantity(DecimalQuantity quantity) {
        // The wrapped call runs first, so it sees the quantity before the scale and multiplier are
        // applied.
        MicroProps result = ((MicroPropsGenerator) this.second).processQuantity(quantity);
        ((Scale) this.first).applyTo(quantity);
        return result;
    }

    /**
     * This form fits neither accept() nor processQuantity(), since second is a three-element Boolean array.
     */
    public GetNodeNameOperation() {
        this.first = new ArrayList();
        this.second = new Boolean[]{Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false)};
    }
}
