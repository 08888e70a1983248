/*
 * An immutable pair of integer width and height that compares by value; its toString uses the
 * label JGOImageSize.
 */
package com.calreren.sdk.box;

public final class ImageSize {
    public static final Companion Companion = new Companion();
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("JGOImageSize(width=");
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
        if (!(obj instanceof ImageSize)) {
            return false;
        }
        ImageSize other = (ImageSize) obj;
        // Compares width, then height, with plain int equality, so two sizes match only when both
        // dimensions are exactly equal.
        if (this.width != other.width) {
            return false;
        }
        return this.height == other.height;
    }

    public int hashCode() {
        // Computes width*31 + height; for example, a 100x50 size hashes to 3100 + 50 = 3150.
        return this.height + (this.width * 31);
    }

    public static final class Companion {
    }
}
