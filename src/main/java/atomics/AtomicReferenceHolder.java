package atomics;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlinx.atomicfu.TraceBase;

import kotlin.collections.EmptySet;

public final class AtomicReferenceHolder<T> {

  @Deprecated public static final AtomicReferenceFieldUpdater<AtomicReferenceHolder, Object> updater =
          AtomicReferenceFieldUpdater.newUpdater(AtomicReferenceHolder.class, Object.class, "a");

  public volatile T a;


  public final TraceBase logger;

  /**
   * Creates a new atomic reference holder with the given initial value.
   *
   */
  public AtomicReferenceHolder(EmptySet val, TraceBase.None lvl) {
    logger = lvl;
    // Unchecked cast: the initial value is the given EmptySet seen as T.
    a = (T) val;
  }


  /**
   * Atomically sets the object referenced to the given updated value if the current value
   * reference is equal to the expected value.
   *
   * @param expectedValue the expected value
   * @param newValue the new value
   * @return boolean indicating success or failure.
   */
  public final boolean compareAndSet(final Object expectedValue, final LinkedHashSet newValue) {
    boolean result = false;

    // Retries only while the field still holds expectedValue by reference; any other value ends
    // the loop with false.
    while (true) {
      if (updater.compareAndSet(this, expectedValue, newValue)) {
        result = true;
        break;
      }

      if (updater.get(this) != expectedValue) {
        break;
      }
    }

    // Logs successful swaps only, and only when logger is not the Disabled singleton.
    if (result && (logger != TraceBase.None.INSTANCE)) {
      logger.append(
          "CAS(" + expectedValue + ", " + newValue + ")");
    }

    return result;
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
