/*
 * Stores a table of points as flat longs, four per entry (two for x, two for y), and rebuilds the
 * selected entry as a point on the given curve by reading every entry under a mask.
 */
package app.crypto.field;

import org.bouncycastle.math.ec.AbstractECLookupTable;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.raw.Nat128;

public final class FieldPoint extends AbstractECLookupTable {
  @Override
  public final int getSize() {
    return this.dimension;
  }

  public final long[] coefficients;

  // Selects the entry at index by masking, touching every entry so timing does not depend on it.
  @Override
  public final ECPoint lookup(int index) {
    long[] x = new long[2];
    long[] y = new long[2];
    int j = 0;

    for (int i = 0; i < this.dimension; ++i) {
      // m is all ones when i equals index and zero otherwise, so an index at or above dimension
      // matches no entry and yields a point with both coordinates zero.
      long m = (i ^ index) - 1 >> 31;
      for (int k = 0; k < 2; ++k) {
        x[k] ^= this.coefficients[j + k] & m;
        y[k] ^= this.coefficients[j + 2 + k] & m;
      }

      j += 4;
    }

    ECCurve curve = this.table;
    ECPoint point = curve.createPoint(Nat128.toBigInteger64(x), Nat128.toBigInteger64(y));

    return point;
  }

  public final int dimension;
  public final ECCurve table;

  public FieldPoint(ECCurve table, int dimension, long[] coefficients) {
    this.table = table;
    this.dimension = dimension;
    this.coefficients = coefficients;
  }
}
