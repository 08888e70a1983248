/*
 * Stateless ResultConverter that casts a Result to DataItemBuffer. A single shared INSTANCE is
 * enough because it holds no state.
 */
package app.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.wearable.DataItemBuffer;

public final class DataItemBufferConverter implements PendingResultUtil.ResultConverter {
    public static final DataItemBufferConverter INSTANCE = new DataItemBufferConverter();

    @Override // com.google.android.gms.common.internal.PendingResultUtil.ResultConverter
    public final Object convert(Result result) {
        // Any Result that is not a DataItemBuffer throws ClassCastException.
        return (DataItemBuffer) result;
    }
}
