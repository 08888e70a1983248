/*
 * An immutable set of four float values, one per corner and ordered clockwise from top-left, that
 * compares by value and prints with the JGOCorners label.
 */
package com.calreren.sdk.box.params;

public final class Corners {
    public final float topLeft;
    public final float topRight;
    public final float bottomRight;
    public final float bottomLeft;

    /**
     * Arguments run clockwise: topLeft, topRight, bottomRight, bottomLeft; passing them in another
     * order assigns the values to the wrong corners.
     */
    public Corners(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public int hashCode() {
        // Folds the four bit patterns in constructor order as ((tl*31 + tr)*31 + br)*31 + bl;
        // overflow wraps, and the same corner values in a different order usually hash
        // differently.
        return ((Float.floatToIntBits(this.topLeft) * 31 + Float.floatToIntBits(this.topRight)) * 31 + Float.floatToIntBits(this.bottomRight)) * 31 + Float.floatToIntBits(this.bottomLeft);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("JGOCorners(topLeft=");
        sb.append(this.topLeft);
        sb.append(", topRight=");
        sb.append(this.topRight);
        sb.append(", bottomRight=");
        sb.append(this.bottomRight);
        sb.append(", bottomLeft=");
        sb.append(this.bottomLeft);
        sb.append(')');
        return sb.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Corners)) {
            return false;
        }
        Corners other = (Corners) obj;
        // Float.compare makes NaN corners equal and 0.0 differ from -0.0, which keeps equals
        // consistent with the bit-based hashCode.
        if (Float.compare(this.topLeft, other.topLeft) != 0) {
            return false;
        }
        if (Float.compare(this.topRight, other.topRight) != 0) {
            return false;
        }
        if (Float.compare(this.bottomRight, other.bottomRight) != 0) {
            return false;
        }
        return Float.compare(this.bottomLeft, other.bottomLeft) == 0;
    }
}
