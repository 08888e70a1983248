/*
 * Wraps the DataHolder returned by the service in a DataItemBuffer and hands it to deliverResult.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataItemBuffer;

public final class DataItemBufferCallback extends TypedResultHolder<DataItemBuffer> {
    public DataItemBufferCallback(BaseImplementation.ResultHolder<DataItemBuffer> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzi(DataHolder dataHolder) {
        // The holder is wrapped, not copied, so whoever receives the buffer should release it to
        // free the holder.
        deliverResult(new DataItemBuffer(dataHolder));
    }
}
