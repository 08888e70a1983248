package atomics;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlinx.atomicfu.TraceBase;

public final class AtomicFlag {

  @Deprecated public static final AtomicIntegerFieldUpdater<AtomicFlag> updater =
          AtomicIntegerFieldUpdater.newUpdater(AtomicFlag.class, "a");


  /**
   * Must stay a volatile int named "a", or building the updater fails at class initialization.
   */
  public volatile int a;

  public final TraceBase logger;

  /**
   * Creates a new atomic flag that is not set.
   *
   */
  public AtomicFlag(TraceBase.None lvl) {
    logger = lvl;
    a = 0;
  }


  /**
   * Returns a string representation of the object.
   *
   * @return a string representation of the object.
   */
  @Override
  public final String toString( ) {
    // Any nonzero a prints true.
    return String.valueOf(a != 0);
  }
}
