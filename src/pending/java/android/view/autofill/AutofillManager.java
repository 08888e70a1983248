package android.view.autofill;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.graphics.Rect;
import android.view.View;

/**
 * The native methods can never run here, because initializing the class throws first.
 */
public final class AutofillManager {

  // Stub class: loading it always fails.
  static {
    // The if (true) guard is needed because Java rejects a static initializer that cannot complete
    // normally, so a bare throw would not compile.
    if (true) {
      // As an Error, this propagates unwrapped rather than as ExceptionInInitializerError, and
      // every later use of the class also fails.
      throw new NoClassDefFoundError();
    }
  }

  /**
   * Commits the current autofill context.
   */
  public native void commit();

  /**
   * Checks if autofill is supported.
   */
  public native boolean isAutofillSupported();

  /**
   * Whether autofill is enabled.
   */
  public native boolean isEnabled();

  /**
   * Called when a {@link View} that supports autofill is entered.
   *
   * @param view The view that was entered
   * @param virtualId child virtual id within the view that is entered
   * @param bounds The bounds relative to the view.
   */
  public native void notifyViewEntered(@NonNull View view,
    int virtualId, @NonNull Rect bounds);

  /**
   * Called when a {@link View} that supports autofill is exited.
   *
   * @param view The view that was exited
   * @param virtualId child virtual id within the view that was exited
   */
  public native void notifyViewExited(@NonNull View view,
    int virtualId);

  /**
   * Registers a callback for autofill events.
   */
  public native void registerCallback(@Nullable AutofillManager$AutofillCallback callback);

  /**
   * Unregisters a callback for autofill events.
   */
  public native void unregisterCallback(
    @Nullable AutofillManager$AutofillCallback callback);
}
