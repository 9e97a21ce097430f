/*
 * Lazily created shared hub for connection states: the socket listener and connect publish them,
 * and SocketManager observes them both to finish a connect request and to forward them to
 * callbacks.
 */
package app.socket;

import com.bbinstant.bbi_socket.IOEvent;

import io.reactivex.Observable;

class StateHub {
    private static StateHub instance;
    private EventSubject stateSubject = new EventSubject();

    private StateHub() {
    }

    public static StateHub getInstance() {
        if (instance == null) {
            instance = new StateHub();
        }
        return instance;
    }

    public Observable<IOEvent.State> observeStates() {
        return stateSubject.getObservable();
    }

    public void publishState(IOEvent.State state) {
        stateSubject.emit(state);
    }
}
