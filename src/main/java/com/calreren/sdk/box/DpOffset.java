/*
 * An immutable pair of x and y offsets in dp that compares by value; ZERO is a shared instance at
 * the origin.
 */
package com.calreren.sdk.box;

public final class DpOffset {
    public static final Companion Companion = new Companion();
    public static final DpOffset ZERO = new DpOffset(0.0F, 0.0F);
    public final float xDp;
    public final float yDp;

    public DpOffset(float x, float y) {
        this.xDp = x;
        this.yDp = y;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("DpOffset(x=");
        sb.append(this.xDp);
        sb.append(", y=");
        sb.append(this.yDp);
        sb.append(')');
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DpOffset)) {
            return false;
        }
        DpOffset other = (DpOffset) obj;
        // Float.compare rather than == makes NaN equal to NaN and keeps 0.0 apart from -0.0, which
        // matches hashCode's use of raw bits.
        if (Float.compare(this.xDp, other.xDp) != 0) {
            return false;
        }
        return Float.compare(this.yDp, other.yDp) == 0;
    }

    public int hashCode() {
        // Computes floatToIntBits(x)*31 + floatToIntBits(y), so swapped coordinates such as (1,2)
        // and (2,1) usually hash differently.
        return Float.floatToIntBits(this.yDp) + (Float.floatToIntBits(this.xDp) * 31);
    }

    public static final class Companion {
    }
}
