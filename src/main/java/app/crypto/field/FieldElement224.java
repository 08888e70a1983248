/*
 * Implements arithmetic in the prime field of SecP224K1Field, holding each element as seven 32-bit
 * limbs, least significant first, kept below the modulus. Every arithmetic method fills a fresh
 * limb array through Nat224, Nat or SecP224K1Field and wraps it in a new element, leaving the
 * operands unchanged. Operands are cast to FieldElement224, so passing any other ECFieldElement
 * subclass throws ClassCastException. The modulus, its limb form P and rootConstants are set once
 * in the static block and shared by all instances.
 */
package app.crypto.field;

import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.custom.sec.SecP224K1Field;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat224;

import java.math.BigInteger;

public final class FieldElement224 extends ECFieldElement.AbstractFp {
  // Factor applied to the candidate root when its square does not match.
  public static final int[] rootConstants;
  /**
   * Modulus as a BigInteger, used for the constructor's range check, hashing and getFieldSize.
   */
  public static final BigInteger modulus;
  /**
   * Same modulus as seven limbs, compared against sums to decide whether a final reduction is
   * needed.
   */
  public static final int[] P;

  static {
    BigInteger prime = new BigInteger(1, org.bouncycastle.util.encoders.Hex.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFE56D"));

    modulus =
        prime;
    P = Nat224.fromBigInteger(prime);
    rootConstants = new int[]{
        868209154, -587542221, 579297866, -1014948952, -1470801668, 514782679,
        -1897982644
    };
  }

  /**
   * Seven 32-bit limbs, least significant first; limb 0 gives the parity and limb 6 gates the
   * reduction test.
   */
  public int[] values;

  public FieldElement224() {
    this.values = new int[7];
  }

  /**
   * Accepts only 0 <= x < modulus; null, negative or too-large values all fall through to the
   * IllegalArgumentException below.
   */
  public FieldElement224(BigInteger x) {
    if (x != null && x.signum() >= 0) {

      if (x.compareTo(modulus) < 0) {
        int[] limbs = Nat224.fromBigInteger(x);

        // Reduce once the value reaches the modulus.
        if (limbs[6] == -1) {
          int[] prime = P;

          if (Nat224.gte(limbs, prime)) {
            Nat.add33To(7, 6803, limbs);
          }
        }

        this.values = limbs;
        return;
      }
    }

    throw new IllegalArgumentException(
        "x value invalid for SecP224K1ECFieldElement");
  }

  /**
   * Stores the array as given, with no length or range check, so it must already hold seven
   * reduced limbs, and later changes the caller makes to it show through in this element.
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

      return Nat224.eq(
          ownValues, otherValues);
    }
  }

  @Override
  public final int hashCode() {
    int[] ownValues = this.values;

    int valuesHash = org.bouncycastle.util.Arrays.hashCode(ownValues, 0, 7);

    return modulus.hashCode() ^ valuesHash;
  }

  @Override
  public final String getFieldName() {
    return "SecP224K1Field";
  }

  @Override
  public final int getFieldSize() {
    BigInteger prime = modulus;

    return prime.bitLength();
  }

  @Override
  public final boolean isOne() {
    return Nat224.isOne(this.values);
  }

  @Override
  public final boolean isZero() {
    return Nat224.isZero(this.values);
  }

  /**
   * Both operands below P keep the sum below 2P, so one conditional reduction is enough: a carry
   * out of the top limb always triggers Nat.add33To, and otherwise it runs only when the top limb
   * is all ones and the sum is at least P.
   */
  @Override
  public final ECFieldElement add(ECFieldElement in) {
    int[] result = new int[7];

    int[] otherValues = ((FieldElement224) in).values;

    if (Nat224.add(this.values,
        otherValues, result) != 0) {
      Nat.add33To(7, 6803, result);
    } else if (result[6] == -1) {
      int[] prime = P;

      if (Nat224.gte(result, prime)) {
        Nat.add33To(7, 6803, result);
      }
    }

    return new FieldElement224(result);
  }

  /**
   * Same reduction pattern as add, with Nat.inc producing x + 1 and its carry.
   */
  @Override
  public final ECFieldElement addOne() {
    int[] result = new int[7];

    if (Nat.inc(7, this.values, result) != 0) {
      Nat.add33To(7, 6803, result);
    } else if (result[6] == -1) {
      int[] prime = P;

      if (Nat224.gte(result, prime)) {
        Nat.add33To(7, 6803, result);
      }
    }

    return new FieldElement224(result);
  }

  /**
   * Computes this / res as the inverse of res times this; result first holds the inverse and is
   * then overwritten in place by the product.
   */
  @Override
  public final ECFieldElement divide(ECFieldElement res) {
    int[] result = new int[7];
    int[] otherValues = ((FieldElement224) res).values;

    SecP224K1Field.inv(otherValues, result);
    SecP224K1Field.multiply(result, this.values, result);

    return new FieldElement224(result);
  }

  @Override
  public final ECFieldElement subtract(ECFieldElement other) {
    int[] result = new int[7];
    int[] otherValues = ((FieldElement224) other).values;

    SecP224K1Field.subtract(this.values, otherValues, result);

    return new FieldElement224(result);
  }

  @Override
  public final ECFieldElement multiply(ECFieldElement in) {
    int[] result = new int[7];
    int[] p1 = this.values;
    int[] p2 = ((FieldElement224) in).values;

    SecP224K1Field.multiply(p1, p2, result);

    return new FieldElement224(result);
  }

  @Override
  public final ECFieldElement invert() {
    int[] result = new int[7];

    int[] ownValues = this.values;

    SecP224K1Field.inv(ownValues, result);

    return new FieldElement224(result);
  }

  @Override
  public final ECFieldElement square() {
    int[] result = new int[7];

    int[] ownValues = this.values;

    SecP224K1Field.square(ownValues, result);

    return new FieldElement224(result);
  }

  /**
   * Returns P - x for non-zero x and 0 for zero, so the result stays below P and never equals P.
   */
  @Override
  public final ECFieldElement negate() {
    int[] result = new int[7];

    int bits = 0;

    // ORs every limb into one word, which is zero only for a zero element; the shift that follows
    // keeps the low bit and clears the sign bit. For example, all limbs -1 give 0x7FFFFFFF instead
    // of -1, which the test below would read as zero.
    for (int i = 0; i < 7; ++i) {
      bits |= this.values[i];
    }

    // bits - 1 >> 31 is non-zero only when every limb is zero.
    bits = bits >>> 1 | bits & 1;
    int[] prime = P;

    if (bits - 1 >> 31 != 0) {
      Nat224.sub(prime, prime, result);
    } else {
      int[] ownValues = this.values;

      Nat224.sub(prime, ownValues, result);
    }
    return new FieldElement224(result);
  }

  /**
   * Raises x to a fixed power through a chain of squarings and multiplications to get a candidate
   * root, then checks it by squaring. If that fails, it tries the candidate times rootConstants,
   * and it returns null when neither squares back to x.
   */
  @Override
  public final ECFieldElement sqrt() {
    if (Nat224.isZero(this.values)) {
      return this;
    } else {
      if (Nat224.isOne(this.values)) {
        return this;
      } else {
        int[] ownValues = this.values;

        // t1 to t5 only ever hold powers of x, because each step squares one of them or multiplies
        // two of them, or one of them by x; squareN(a, n, b) squares n times in a row.
        int[] t1 = new int[7];

        SecP224K1Field.square(ownValues, t1);
        SecP224K1Field.multiply(t1, this.values, t1);
        SecP224K1Field.square(t1, t1);
        SecP224K1Field.multiply(t1, this.values, t1);
        int[] t2 = new int[7];

        SecP224K1Field.square(t1, t2);
        SecP224K1Field.multiply(t2, this.values, t2);
        int[] t3 = new int[7];

        SecP224K1Field.squareN(t2, 4, t3);
        SecP224K1Field.multiply(t3, t2, t3);
        int[] t4 = new int[7];

        SecP224K1Field.squareN(t3, 3, t4);
        SecP224K1Field.multiply(t4, t1, t4);
        SecP224K1Field.squareN(t4, 8, t4);
        SecP224K1Field.multiply(t4, t3, t4);
        SecP224K1Field.squareN(t4, 4, t3);
        SecP224K1Field.multiply(t3, t2, t3);
        SecP224K1Field.squareN(t3, 19, t2);
        SecP224K1Field.multiply(t2, t4, t2);
        int[] t5 = new int[7];

        SecP224K1Field.squareN(t2, 42, t5);
        SecP224K1Field.multiply(t5, t2, t5);
        SecP224K1Field.squareN(t5, 23, t2);
        SecP224K1Field.multiply(t2, t3, t2);
        SecP224K1Field.squareN(t2, 84, t3);
        SecP224K1Field.multiply(t3, t5, t3);
        SecP224K1Field.squareN(t3, 20, t3);
        SecP224K1Field.multiply(t3, t4, t3);
        SecP224K1Field.squareN(t3, 3, t3);
        SecP224K1Field.multiply(t3, this.values, t3);
        SecP224K1Field.squareN(t3, 2, t3);
        SecP224K1Field.multiply(t3, this.values, t3);
        SecP224K1Field.squareN(t3, 4, t3);
        SecP224K1Field.multiply(t3, t1, t3);
        SecP224K1Field.square(t3, t3);
        // t3 is now the candidate root; t5 receives its square for comparison with x.
        SecP224K1Field.square(t3, t5);

        int[] check = this.values;

        if (Nat224.eq(check,
            t5)) {
          return new FieldElement224(t3);
        } else {
          SecP224K1Field.multiply(t3,
              rootConstants, t3);
          SecP224K1Field.square(t3, t5);

          check = this.values;

          return Nat224.eq(check,
              t5)
              ? new FieldElement224(t3)
              : null;
        }
      }
    }
  }

  @Override
  public final boolean testBitZero() {
    return (this.values[0] & 1) == 1;
  }

  @Override
  public final BigInteger toBigInteger() {
    int[] ownValues = this.values;

    return Nat224.toBigInteger(ownValues);
  }
}
