package app.callback;

import com.google.android.gms.common.api.Result;

/**
 * Definition of callback to receive a result of some method.
 */
public interface ResultCallback {
  /**
   * Single abstract method, so a lambda can implement it.
   */
  void onResult(Result result);
}
