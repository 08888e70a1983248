/*
 * Value type wrapping one int index: equality and hashing depend only on that index, so two slots
 * built with 3 are equal and both hash to 3.
 */
package com.calreren.sdk.integration.igt;

public final class JGOIGTSlot {

    public static final Companion Companion = new Companion();
    public final int index;

    public static final class Companion {
    }

    public JGOIGTSlot(int index) {
        this.index = index;
    }

    public final boolean equals(Object obj) {
        if ((obj instanceof JGOIGTSlot) && this.index == ((JGOIGTSlot) obj).index) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.index;
    }

    public final String toString() {
        // Prints the index as unsigned, so a slot built with -1 shows as
        // JGOIGTSlot(index=4294967295).
        return new StringBuilder("JGOIGTSlot(index=").append(Integer.toUnsignedString(this.index)).append(')').toString();
    }
}
