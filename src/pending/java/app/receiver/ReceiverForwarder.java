package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.listener.zzc;

/** A {@link BroadcastReceiver} that forwards received intents to a provided {@link zzc}. */
public final class ReceiverForwarder extends BroadcastReceiver {
  /**
   * Every broadcast is handed to this one listener unchanged; the receiver keeps no state and
   * applies no filter.
   */
  public final zzc listener;

  public ReceiverForwarder(zzc listener) {
    this.listener = listener;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    listener.zza(context, intent);
  }
}
