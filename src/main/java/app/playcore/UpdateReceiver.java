/*
 * Forwards each broadcast, with its context and intent, to the broadcaster it was built with; the
 * receiver keeps no state of its own.
 */
package app.playcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The broadcast receiver a {@link StateUpdateBroadcaster} registers: each intent goes to its onReceive. */
final class UpdateReceiver extends BroadcastReceiver {
  private final StateUpdateBroadcaster broadcaster;

  UpdateReceiver(StateUpdateBroadcaster broadcaster) {
    this.broadcaster = broadcaster;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    broadcaster.onReceive(context, intent);
  }
}
