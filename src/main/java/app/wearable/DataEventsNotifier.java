/*
 * Delivers a DataHolder of data events to a DataApi.DataListener, wrapped in a DataEventBuffer.
 * The notifier owns the holder and closes it both after delivery and when notification fails.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

public final class DataEventsNotifier implements ListenerHolder.Notifier {
    public final DataHolder dataHolder;

    public final void onNotifyListenerFailed() {
        this.dataHolder.close();
    }

    public final void notifyListener(Object obj) {
        DataApi.DataListener listener = (DataApi.DataListener) obj;
        try {
            listener.onDataChanged(new DataEventBuffer(this.dataHolder));
        } finally {
            this.dataHolder.close();
        }
    }

    public DataEventsNotifier(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
}
