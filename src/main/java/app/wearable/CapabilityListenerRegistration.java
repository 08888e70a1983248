/*
 * Wraps an OnCapabilityChangedListener together with a key string and forwards every capability
 * change to the wrapped listener unchanged. Two registrations are equal only when both listener
 * and key are equal, and hashCode combines the same two fields, so instances behave consistently
 * as keys in hash-based collections.
 */
package app.wearable;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;

/**
 * A capability listener paired with a key; equality uses both.
 */
public final class CapabilityListenerRegistration implements CapabilityClient.OnCapabilityChangedListener {
    public final String key;
    public final CapabilityClient.OnCapabilityChangedListener listener;

    public CapabilityListenerRegistration(CapabilityClient.OnCapabilityChangedListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        this.listener.onCapabilityChanged(capabilityInfo);
    }

    /**
     * Uses an exact class comparison instead of instanceof. A null listener or key on this
     * instance makes the comparison throw NullPointerException.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (CapabilityListenerRegistration.class != obj.getClass()) {
            return false;
        }
        CapabilityListenerRegistration capabilityListenerRegistration = (CapabilityListenerRegistration) obj;
        if (!this.listener.equals(capabilityListenerRegistration.listener)) {
            return false;
        }
        return this.key.equals(capabilityListenerRegistration.key);
    }

    public final int hashCode() {
        // Combines the two hashes with the usual 31 multiplier; int overflow just wraps, which is
        // harmless for hashing.
        return (this.listener.hashCode() * 31) + this.key.hashCode();
    }
}
