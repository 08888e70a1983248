package atomics;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class AtomicLongHolder {

  /**
   * Must stay a volatile long named "a", or the static check throws at class initialization.
   */
  public volatile long a;

  static {
    // checks that field a can be updated atomically
    AtomicLongFieldUpdater.newUpdater(AtomicLongHolder.class, "a");
  }

  /**
   * Returns a string representation of the object.
   *
   * @return a string representation of the object.
   */
  @Override
  public final String toString( ) {
    return String.valueOf(a);
  }
}
