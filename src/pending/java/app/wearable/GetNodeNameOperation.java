package app.wearable;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;
import com.ibm.icu.impl.number.g_2;
import com.ibm.icu.impl.number.h_2;
import com.ibm.icu.impl.number.m_2;
import com.ibm.icu.impl.number.n_2;
import com.ibm.icu.number.l_2;

import java.math.BigDecimal;
import java.util.ArrayList;

// One class serves several unrelated roles; the meaning of the two fields depends on the constructor used.
public final class GetNodeNameOperation implements RemoteCall, n_2 {
    /**
     * For e() this must be an l_2 whose fields give the scale and optional multiplier.
     */
    public Object first;
    /**
     * Must be a String for accept() and an n_2 for e().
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
    public final m_2 e(g_2 quantity) {
        // The wrapped call runs first, so it sees the quantity before the scale and multiplier are
        // applied.
        m_2 result = ((n_2) this.second).e(quantity);
        l_2 scale = (l_2) this.first;
        h_2 decimal = (h_2) quantity;
        decimal.c(scale.a);
        BigDecimal bigDecimal = scale.b;
        if (!(bigDecimal == null || decimal.n())) {
            decimal.w(decimal.E().multiply(bigDecimal));
        }
        return result;
    }

    /**
     * This form fits neither accept() nor e(), since second is a three-element Boolean array.
     */
    public GetNodeNameOperation() {
        this.first = new ArrayList();
        this.second = new Boolean[]{Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false)};
    }
}
