/*
 * Abstract base that binds each operation to Wearable.API on the given GoogleApiClient, with zzhv
 * as the client type that subclasses cast to in doExecute.
 */
package app.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.internal.zzhv;

/**
 * Base for Wearable API calls that wait for results.
 */
public abstract class WearableOperation<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zzhv> {
    public WearableOperation(GoogleApiClient googleApi) {
        super(Wearable.API, googleApi);
    }
}
