/*
 * One callback; state is an Object, so a listener must check its type.
 */
package app.playcore;

/** Receives the states a {@link StateUpdateBroadcaster} hands on. */
public interface StateUpdateListener {
  void onStateUpdate(Object state);
}
