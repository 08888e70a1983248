package sdk;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * An interface that objects can use to provide SDK specific names
 *
 */
@KeepForSdk
public interface SdkNameHolder {
    /**
     * Implementations return the name; no rule for null is declared here.
     */
    @KeepForSdk
    public abstract String getName();
}
