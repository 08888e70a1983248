/*
 * Wraps a volatile int changed through a shared field updater, so increments and decrements are
 * atomic; each new value is logged unless the trace is the no-op instance.
 */
package atomics;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlinx.atomicfu.TraceBase;

public final class AtomicCounter {

  @Deprecated public static final AtomicIntegerFieldUpdater<AtomicCounter> updater =
          AtomicIntegerFieldUpdater.newUpdater(AtomicCounter.class, "a");

  public volatile int a;

  public final TraceBase logger;

  /**
   * Creates a new atomic counter with a value of 0.
   *
   */
  public AtomicCounter(TraceBase.None l) {
    logger = l;
    a = 0;
  }

  public final int increment() {
    // incrementAndGet returns the updated value: a counter at 0 becomes 1 and 1 is returned.
    final int result = updater.incrementAndGet(this);
    // Skips building the log string when tracing is the None instance.
    if (logger != TraceBase.None.INSTANCE) {
      logger.append("incAndGet():" + result);
    }
    return result;
  }

  public final int decrement() {
    final int result = updater.decrementAndGet(this);
    if (logger != TraceBase.None.INSTANCE) {
      logger.append("decAndGet():" + result);
    }
    return result;
  }

  @Override
  public final String toString( ) {
    return String.valueOf(a);
  }
}
