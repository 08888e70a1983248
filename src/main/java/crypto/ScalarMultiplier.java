/*
 * Stores precomputed curve points as fixed-width x and y byte rows and returns one by index while
 * reading every row, so the work done does not depend on which index is asked for.
 */
package crypto;

import java.math.BigInteger;

import org.bouncycastle.math.ec.AbstractECLookupTable;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * Lookup table of precomputed points, read in constant time.
 */
public final class ScalarMultiplier extends AbstractECLookupTable {
  public final ECCurve curve;
  public final int count;
  public final int rowSize;
  public final byte[] table;

  /**
   * The size argument becomes count (number of points) and the count argument becomes rowSize
   * (bytes per coordinate).
   */
  public ScalarMultiplier(ECCurve curve, int size,int count,byte[] table) {
    this.curve = curve;
    this.count = size;
    this.rowSize = count;
    this.table = table;
  }

  @Override
  public final int getSize() {
    return count;
  }

  @Override
  public final ECPoint lookup(int pos) {
    byte[] xbytes = new byte[rowSize];
    byte[] ybytes = new byte[rowSize];

    int tableEntryPos = 0;
    for (int i = 0; i < count; i++) {
      int xor = (i ^ pos) - 1; // negative only when i == pos
      int mask = xor >> 31; // Full mask if found, 0 if not found
      for (int j = 0; j < rowSize; j++) {
        xbytes[j] ^= table[tableEntryPos + j] & mask;
        ybytes[j] ^= table[tableEntryPos + rowSize + j] & mask;
      }
      // Each entry spans 2 * rowSize bytes, x then y; with rowSize 32, entry 2 starts at 128.
      tableEntryPos += rowSize * 2;
    }
    return curve.createPoint(
        new BigInteger(1, xbytes),
        new BigInteger(1, ybytes));
  }
}
