package app.playcore;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import ru.mibetec.base.logging.Log;

/**
 * Encapsulates boilerplate code for dispatching state updates to registered listeners.
 */
public abstract class StateUpdateBroadcaster {
  protected final Log logger;
  protected final Set<StateUpdateListener> listeners = new HashSet<>();
  private final IntentFilter filter;
  private final Context context;
  private UpdateReceiver receiver = null;
  /**
   * When true, the receiver stays registered even with no listeners. It is read and written only
   * under the instance lock.
   */
  private volatile boolean keepAlive = false;

  protected StateUpdateBroadcaster(Log logger, IntentFilter filter, Context context) {
    this.logger = logger;
    this.filter = filter;
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  /**
   * Called when an intent is received by the registered intent receiver. The receiver is only
   * registered while at least one listener is registered or keepAlive is true.
   *
   * <p>Implementations should call {@link #notifyListeners(Object)} if the received intent
   * represents a state update.
   */
  protected abstract void onReceive(Context context, Intent intent);

  /** Notifies all registered listeners that updated state is available. */
  public final synchronized void notifyListeners(Object state) {
    // Iterates a copy because the lock is reentrant. A listener that registers or unregisters from
    // onStateUpdate would otherwise change the set mid-loop and throw
    // ConcurrentModificationException.
    for (StateUpdateListener listener : new HashSet<>(listeners)) {
      listener.onStateUpdate(state);
    }
  }

  /** Returns whether the broadcast receiver is currently registered. */
  public final boolean isRegistered() {
    synchronized (this) {
      return receiver != null;
    }
  }

  /**
   * Setting the flag is guaranteed to be synchronized with respect to {@link #registerListener}
   * and {@link #unregisterListener}.
   */
  public final synchronized void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
    updateReceiver();
  }

  /**
   * Listeners live in a HashSet, so registering the same listener twice keeps one entry, and a
   * single unregister removes it.
   */
  public final synchronized void registerListener(StateUpdateListener listener) {
    logger.d("registerListener");
    Objects.requireNonNull(listener, "Registered Play Core listener should not be null.");
    listeners.add(listener);
    updateReceiver();
  }

  public final synchronized void unregisterListener(StateUpdateListener listener) {
    logger.d("unregisterListener");
    Objects.requireNonNull(listener, "Unregistered Play Core listener should not be null.");
    listeners.remove(listener);
    updateReceiver();
  }

  /**
   * Starts receiving updates by registering a broadcast receiver if there are any listeners
   * or keepAlive is true, otherwise this method unregisters the broadcast receiver. Callers
   * must synchronize it with respect to {@link #listeners} and {@link #keepAlive}.
   */
  private void updateReceiver() {
    // The null check stops the receiver from being registered a second time when another listener
    // arrives.
    if ((keepAlive || !listeners.isEmpty()) && receiver == null) {
      // Begin receiving broadcast updates.
      receiver = new UpdateReceiver(this);
      context.registerReceiver(receiver, filter);
    }

    // Unregisters only when nothing needs updates and a receiver exists. Clearing the field
    // afterwards is what isRegistered reports.
    if (!keepAlive && listeners.isEmpty() && receiver != null) {
      // Stop receiving broadcast updates.
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }
}
