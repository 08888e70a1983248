package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zza;

/**
 * Base callback whose subclasses build a typed result; the result is handed to the
 * resultHolder once, after which the holder is dropped.
 */
public class TypedResultHolder<T> extends zza {
    public BaseImplementation.ResultHolder<T> resultHolder;

    public TypedResultHolder(BaseImplementation.ResultHolder<T> resultHolder) {
        this.resultHolder = resultHolder;
    }

    /**
     * Delivers at most once. The field is cleared only after setResult returns, so if setResult
     * throws, the holder stays set.
     */
    public final void deliverResult(T t) {
        BaseImplementation.ResultHolder<T> resultHolder = this.resultHolder;
        if (resultHolder != null) {
            resultHolder.setResult(t);
            this.resultHolder = null;
        }
    }
}
