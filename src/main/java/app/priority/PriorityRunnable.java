/*
 * Wraps a Runnable so it runs only after the calling thread's priority is reset, then delegates to
 * it.
 */
package app.priority;

public final class PriorityRunnable implements Runnable {
  public final Runnable delegate;

  public PriorityRunnable(Runnable delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void run() {
    // 0 is the default thread priority.
    android.os.Process.setThreadPriority(0);
    delegate.run();
  }
}
