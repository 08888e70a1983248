/*
 * An immutable width and height pair in dp that compares by value and prints readably; ZERO is a
 * shared empty size.
 */
package com.calreren.sdk.box;

public final class DpSize {
    public static final Companion Companion = new Companion();
    public static final DpSize ZERO = new DpSize(0.0F, 0.0F);
    public final float width;
    public final float height;

    public DpSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("DpSize(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(')');
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DpSize)) {
            return false;
        }
        DpSize other = (DpSize) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which agrees
        // with the bit-based hashCode.
        if (Float.compare(this.width, other.width) != 0) {
            return false;
        }
        return Float.compare(this.height, other.height) == 0;
    }

    public int hashCode() {
        // The hash is floatToIntBits(width)*31 + floatToIntBits(height); an int overflow just
        // wraps around.
        return Float.floatToIntBits(this.height) + (Float.floatToIntBits(this.width) * 31);
    }

    public static final class Companion {
    }
}
