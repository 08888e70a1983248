/*
 * Models a serializable fence with a shape type, an ID, ttl and hardLimit values, a label and a
 * tracked status, and turns status changes into enter or exit events. equals and hashCode agree:
 * both use type, fenceId, ttl, hardLimit and the label ignoring case, so fences that differ only
 * in label case count as equal. Every new status should go through updateFenceStatus, which
 * compares it with the stored one before saving it.
 */
package com.calreren.sdk.location.fences;

import java.io.Serializable;

import kotlin.text.StringsKt;

public abstract class JGOFence implements Serializable {
    private static final long serialVersionUID = 1L;

    public String label;

    /** 0 = circle; 1 = polygon; 2 = beacon */
    public int type;

    public String trigger;

    /** The persistent ID for the fence. */
    public int fenceId;

    /** Indicates if we need to refresh the fence */
    public boolean isUpdated;

    /** Indicates if the geofence is valid. */
    public boolean isValid;

    public int ttl;

    public int hardLimit;

    /** Keeps auxiliary status info from the geofence -- 0 unknown, 1 inside, 2 outside, 3 inside enclosing circle */
    public int status = 0;

    /** The user's distance to the fence */
    public double distanceToCurrentLocation;

    @Override
    public boolean equals(Object o) {
        // The instanceof test also returns false for a null argument.
        if (!(o instanceof JGOFence)) return false;
        if (type != ((JGOFence) o).type) return false;
        if (fenceId != ((JGOFence) o).fenceId) return false;
        if (ttl != ((JGOFence) o).ttl) return false;
        if (hardLimit != ((JGOFence) o).hardLimit) return false;
        // Labels are compared ignoring case, and two null labels count as equal.
        return StringsKt.equals(label, ((JGOFence) o).label, true);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, in the usual multiply-by-31 pattern.
        int result = type;
        result = 31 * result + fenceId;
        result = 31 * result + ttl;
        result = 31 * result + hardLimit;
        result = 31 * result + labelHash();
        return result;
    }

    /**
     * A null label hashes to 0, which matches equals treating two null labels as equal.
     */
    private int labelHash() {
        if (label == null) return 0;
        int h = 0;
        for (int i = 0; i < label.length(); i++) {
            // Mapping each char to upper case and then to lower case gives one value for every
            // char that ignore-case equality treats as the same, so "Lobby" and "LOBBY" hash
            // alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(label.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        String statusDescription;
        // A code outside 0 to 3, for example 7, prints as "unrecognized(7)".
        switch (status) {
            case FENCE_STATUS_UNKNOWN: statusDescription = "unknown"; break;
            case FENCE_STATUS_INSIDE: statusDescription = "inside"; break;
            case FENCE_STATUS_OUTSIDE: statusDescription = "outside"; break;
            case FENCE_STATUS_INSIDE_ENCLOSING_CIRCLE: statusDescription = "inside circle"; break;
            default: statusDescription = "unrecognized(" + status + ")"; break;
        }
        return "fence: label=" + label + ", status=" + statusDescription;
    }

    /** Updates the fence status with new status, returns the event to fire: 0 none, 1 enter, 2 exit */
    public final int updateFenceStatus(int newStatus) {
        int fired;
        // Example: stored OUTSIDE or UNKNOWN and new INSIDE gives 1 (enter); stored INSIDE and new
        // INSIDE gives 0.
        switch (newStatus) {
            case FENCE_STATUS_INSIDE:
                fired = (status != FENCE_STATUS_INSIDE) ? 1 : 0;
                break;
            case FENCE_STATUS_OUTSIDE:
                // Exit fires only when the stored status is exactly INSIDE, so UNKNOWN to OUTSIDE
                // gives 0 and INSIDE to OUTSIDE gives 2.
                fired = (status == FENCE_STATUS_INSIDE) ? 2 : 0;
                break;
            default:
                // INSIDE_ENCLOSING_CIRCLE and any unrecognized code fire no event but are still
                // stored below.
                fired = 0;
                break;
        }
        // Assigned only after the event is chosen, because the choice depends on the previous
        // status.
        status = newStatus;
        return fired;
    }

    /**
     * These type codes match the values documented on the type field.
     */
    public static final int FENCE_TYPE_CIRCLE = 0;
    public static final int FENCE_TYPE_POLYGON = 1;
    public static final int FENCE_TYPE_BEACON = 2;

    /**
     * These status codes match the values documented on status and the cases in toString and
     * updateFenceStatus.
     */
    public static final int FENCE_STATUS_UNKNOWN = 0;
    public static final int FENCE_STATUS_INSIDE = 1;
    public static final int FENCE_STATUS_OUTSIDE = 2;
    public static final int FENCE_STATUS_INSIDE_ENCLOSING_CIRCLE = 3;

    public static final JGOFenceCompanion Companion = new JGOFenceCompanion();

    public static final class JGOFenceCompanion {
    }

    public static final int $stable = 8;
}
