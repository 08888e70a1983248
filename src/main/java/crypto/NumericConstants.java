/*
 * Holds BigInteger constants zero through four as shared interface fields.
 */
package crypto;

import java.math.BigInteger;

public interface NumericConstants {
  public static final BigInteger ZERO = BigInteger.valueOf(0);
  public static final BigInteger ONE = BigInteger.valueOf(1);
  public static final BigInteger TWO = BigInteger.valueOf(2);
  public static final BigInteger THREE = BigInteger.valueOf(3);
  public static final BigInteger FOUR = BigInteger.valueOf(4);

  /**
   * Runs at interface initialization; initialize only calls BigInteger.valueOf(8) and returns
   * true.
   */
  public static final boolean initialized=initialize();

  static boolean initialize() {
    BigInteger.valueOf(8);
    return true;
  }
}
