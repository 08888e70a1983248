package crypto;

import java.math.BigInteger;

/**
 * Lookup table of precomputed points, read in constant time.
 */
public final class ScalarMultiplier extends tables.PointTable {
  public final Curve curve;
  public final int count;
  public final int rowSize;
  public final byte[] table;

  public ScalarMultiplier(Curve curve, int size,int count,byte[] table) {
    this.curve = curve;
    // count takes the size argument and rowSize the count argument.
    this.count = size;
    this.rowSize = count;
    this.table = table;
  }

  @Override
  public final int getCount() {
    return count;
  }

  @Override
  public final Point multiplyScalar(int pos) {
    byte[] xbytes = new byte[rowSize];
    byte[] ybytes = new byte[rowSize];

    // Every entry is scanned whatever pos is; each holds rowSize x bytes then rowSize y bytes. A
    // pos of count or more matches nothing, leaving both coordinates zero.
    int tableEntryPos = 0;
    for (int i = 0; i < count; i++) {
      int xor = (i ^ pos) - 1; // negative only when i == pos
      int mask = xor >> 31; // Full mask if found, 0 if not found
      for (int j = 0; j < rowSize; j++) {
        xbytes[j] ^= table[tableEntryPos + j] & mask;
        ybytes[j] ^= table[tableEntryPos + rowSize + j] & mask;
      }
      tableEntryPos += rowSize * 2;
    }
    return curve.createPoint(
        curve.fromBigInteger(new BigInteger(1, xbytes)),
        curve.fromBigInteger(new BigInteger(1, ybytes)));
  }
}
