package app.crypto.field;

import crypto.FieldElement;

import curve.Curve;
import curve.KeyValueStore;

import java.math.BigInteger;

public final class FieldElement224 extends FieldElement.Base {
  // Factor applied to the candidate root when its square does not match.
  public static final int[] rootConstants;
  public static final BigInteger modulus;

  static {
    BigInteger prime = new BigInteger(1, encoding.Hex.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFE56D"));

    modulus =
        prime;
    rootConstants = new int[]{
        868209154, -587542221, 579297866, -1014948952, -1470801668, 514782679,
        -1897982644
    };
  }

  /**
   * Seven 32-bit limbs, 224 bits in all. The int[] constructor stores the caller's array, not a
   * copy.
   */
  public int[] values;

  public FieldElement224() {
    this.values = new int[7];
  }

  /**
   * Accepts only 0 <= x < modulus. Null, negative or too-large values throw
   * IllegalArgumentException.
   */
  public FieldElement224(BigInteger x) {
    if (x != null && x.signum() >= 0) {

      if (x.compareTo(modulus) < 0) {
        int[] limbs = KeyValueStore.fromBigInteger(x);

        // Reduce once the value reaches the modulus.
        if (limbs[6] == -1) {
          int[] prime = androidx.appcompat.widget.n_2.x;

          if (KeyValueStore.greaterOrEqual(limbs, prime)) {
            com.google.common.primitives.a_2.n0(7, 6803, limbs);
          }
        }

        this.values = limbs;
        return;
      }
    }

    throw new IllegalArgumentException(
        "x value invalid for SecP224K1FieldElement");
  }

  /**
   * Stores this array itself, so it must hold seven limbs and must not be changed by the caller
   * afterwards.
   */
  public FieldElement224(int[] x) {
    this.values = x;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof FieldElement224)) {
      return false;
    } else {
      int[] otherValues = ((FieldElement224) other).values;

      int[] ownValues = this.values;

      return KeyValueStore.equal(
          ownValues, otherValues);
    }
  }

  @Override
  public final int hashCode() {
    int[] ownValues = this.values;

    // The hash covers all seven limbs, the same limbs equals compares, so equal elements hash
    // equal.
    int valuesHash = org.bouncycastle.util.a_2.i(7, ownValues);

    return modulus.hashCode() ^ valuesHash;
  }

  @Override
  public final int getFieldSize() {
    BigInteger prime = modulus;

    // This is the bit length of the modulus, not of this element's value.
    return prime.bitLength();
  }

  @Override
  public final boolean isOne() {
    return KeyValueStore.isOne(this.values);
  }

  @Override
  public final boolean isZero() {
    return KeyValueStore.isZero(this.values);
  }

  @Override
  public final FieldElement add(FieldElement in) {
    int[] result = new int[7];

    int[] otherValues = ((FieldElement224) in).values;

    // A carry out of the seven limbs always forces a reduction. Without a carry, reduction is
    // needed only when limb 6 is all ones and the value is at least the compared constant.
    if (KeyValueStore.add(this.values,
        otherValues, result) != 0) {
      com.google.common.primitives.a_2.n0(7, 6803, result);
    } else if (result[6] == -1) {
      int[] prime = androidx.appcompat.widget.n_2.x;

      if (KeyValueStore.greaterOrEqual(result, prime)) {
        com.google.common.primitives.a_2.n0(7, 6803, result);
      }
    }

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement addOne() {
    int[] result = new int[7];

    // Same reduction rule as add, applied to the value plus one.
    if (com.google.common.primitives.a_2.Z0(this.values, 7, result) != 0) {
      com.google.common.primitives.a_2.n0(7, 6803, result);
    } else if (result[6] == -1) {
      int[] prime = androidx.appcompat.widget.n_2.x;

      if (KeyValueStore.greaterOrEqual(result, prime)) {
        com.google.common.primitives.a_2.n0(7, 6803, result);
      }
    }

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement subtract(FieldElement res) {
    int[] result = new int[7];
    int[] otherValues = ((FieldElement224) res).values;

    Curve.invert(androidx.appcompat.widget.n_2.x, otherValues, result);
    androidx.appcompat.widget.n_2.x1(result, this.values, result);

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement multiply(FieldElement other) {
    int[] result = new int[7];
    int[] otherValues = ((FieldElement224) other).values;

    androidx.appcompat.widget.n_2.o2(this.values, otherValues, result);

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement multiplyDiff(FieldElement in) {
    int[] result = new int[7];
    int[] p1 = this.values;
    int[] p2 = ((FieldElement224) in).values;

    androidx.appcompat.widget.n_2.x1(p1, p2, result);

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement twice() {
    int[] result = new int[7];

    int[] ownValues = this.values;

    Curve.invert(androidx.appcompat.widget.n_2.x,
        ownValues, result);

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement square() {
    int[] result = new int[7];

    int[] ownValues = this.values;

    androidx.appcompat.widget.n_2.e2(ownValues, result);

    return new FieldElement224(result);
  }

  @Override
  public final FieldElement invert() {
    int[] result = new int[7];

    int bits = 0;

    // ORs all limbs so a zero value can be detected without branching on each limb.
    for (int i = 0; i < 7; ++i) {
      bits |= this.values[i];
    }

    // bits - 1 >> 31 is non-zero only when every limb is zero.
    bits = bits >>> 1 | bits & 1;
    int[] prime = androidx.appcompat.widget.n_2.x;

    // A zero input subtracts the constant from itself, so zero maps to zero.
    if (bits - 1 >> 31 != 0) {
      KeyValueStore.subtract(prime, prime, result);
    } else {
      int[] ownValues = this.values;

      KeyValueStore.subtract(prime, ownValues, result);
    }
    return new FieldElement224(result);
  }

  @Override
  public final FieldElement sqrt() {
    // Zero and one are their own square roots, so they return immediately.
    if (KeyValueStore.isZero(this.values)) {
      return this;
    } else {
      if (KeyValueStore.isOne(this.values)) {
        return this;
      } else {
        int[] ownValues = this.values;

        int[] t1 = new int[7];

        androidx.appcompat.widget.n_2.e2(ownValues, t1);
        androidx.appcompat.widget.n_2.x1(t1, this.values, t1);
        androidx.appcompat.widget.n_2.e2(t1, t1);
        androidx.appcompat.widget.n_2.x1(t1, this.values, t1);
        int[] t2 = new int[7];

        androidx.appcompat.widget.n_2.e2(t1, t2);
        androidx.appcompat.widget.n_2.x1(t2, this.values, t2);
        int[] t3 = new int[7];

        androidx.appcompat.widget.n_2.i2(t2, 4, t3);
        androidx.appcompat.widget.n_2.x1(t3, t2, t3);
        int[] t4 = new int[7];

        androidx.appcompat.widget.n_2.i2(t3, 3, t4);
        androidx.appcompat.widget.n_2.x1(t4, t1, t4);
        androidx.appcompat.widget.n_2.i2(t4, 8, t4);
        androidx.appcompat.widget.n_2.x1(t4, t3, t4);
        androidx.appcompat.widget.n_2.i2(t4, 4, t3);
        androidx.appcompat.widget.n_2.x1(t3, t2, t3);
        androidx.appcompat.widget.n_2.i2(t3, 19, t2);
        androidx.appcompat.widget.n_2.x1(t2, t4, t2);
        int[] t5 = new int[7];

        androidx.appcompat.widget.n_2.i2(t2, 42, t5);
        androidx.appcompat.widget.n_2.x1(t5, t2, t5);
        androidx.appcompat.widget.n_2.i2(t5, 23, t2);
        androidx.appcompat.widget.n_2.x1(t2, t3, t2);
        androidx.appcompat.widget.n_2.i2(t2, 84, t3);
        androidx.appcompat.widget.n_2.x1(t3, t5, t3);
        androidx.appcompat.widget.n_2.i2(t3, 20, t3);
        androidx.appcompat.widget.n_2.x1(t3, t4, t3);
        androidx.appcompat.widget.n_2.i2(t3, 3, t3);
        androidx.appcompat.widget.n_2.x1(t3, this.values, t3);
        androidx.appcompat.widget.n_2.i2(t3, 2, t3);
        androidx.appcompat.widget.n_2.x1(t3, this.values, t3);
        androidx.appcompat.widget.n_2.i2(t3, 4, t3);
        androidx.appcompat.widget.n_2.x1(t3, t1, t3);
        androidx.appcompat.widget.n_2.e2(t3, t3);
        // t5 is checked against the input to confirm that t3 is a root.
        androidx.appcompat.widget.n_2.e2(t3, t5);

        int[] check = this.values;

        if (KeyValueStore.equal(check,
            t5)) {
          return new FieldElement224(t3);
        } else {
          // Second candidate. If it also fails, the input has no square root and null is returned,
          // so callers must check for null.
          androidx.appcompat.widget.n_2.x1(t3,
              rootConstants, t3);
          androidx.appcompat.widget.n_2.e2(t3, t5);

          check = this.values;

          return KeyValueStore.equal(check,
              t5)
              ? new FieldElement224(t3)
              : null;
        }
      }
    }
  }

  @Override
  public final boolean testBitZero() {
    // Reads only the lowest bit of limb 0.
    return (this.values[0] & 1) == 1;
  }

  @Override
  public final BigInteger toBigInteger() {
    int[] ownValues = this.values;

    return KeyValueStore.toBigInteger(ownValues);
  }
}
