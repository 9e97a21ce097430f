/*
 * Lazily created shared hub for socket text: the socket listener publishes each received message,
 * plus request_retry on some failures, and SocketManager subscribes through observeMessages.
 */
package app.socket;

import io.reactivex.Observable;

class MessageHub {
    private static MessageHub instance;
    private EventSubject messageSubject = new EventSubject();

    private MessageHub() {
    }

    public static MessageHub getInstance() {
        if (instance == null) {
            instance = new MessageHub();
        }
        return instance;
    }

    public Observable<String> observeMessages() {
        return messageSubject.getObservable();
    }

    public void publishMessage(String message) {
        messageSubject.emit(message);
    }
}
