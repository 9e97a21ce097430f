/*
 * Manages one OkHttp WebSocket used for door commands: requestConnect opens the socket and waits
 * on StateHub for a connected state, then onHooked asks the server for its time over the same
 * socket and stores the difference from the local clock. The shared listener turns socket
 * callbacks into StateHub states and MessageHub messages, which subscribeState and
 * subscribeMessages forward to callbacks on the main thread. openDoor needs an open socket and a
 * stored time offset, since it stamps its command with server-adjusted time. All fields are shared
 * mutable state on one lazily created instance, written by both the listener and the public
 * methods.
 */
package app.socket;

import android.util.Log;

import com.bbinstant.bbi_socket.IOEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.io.EOFException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SocketManager {

    /**
     * Receives each published connection state, and any stream error, once registered through
     * subscribeState.
     */
    public interface StateCallback {
        void onStateChanged(IOEvent.State state);
        void onError(Throwable t);
    }

    public interface MessageCallback {
        void onMessage(String message);
        void onError(Throwable t);
    }

    /**
     * Supplies the random number from 0 to 9999 appended after the timestamp in the openlocker
     * command.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static SocketManager instance;
    private WebSocket webSocket;
    /**
     * Set true only by onOpen and false by onClosed, onFailure and each new connect; sendMessage
     * refuses to send while it is false.
     */
    private boolean connected;
    /**
     * URL of the socket being opened or already open; connect stores it before the socket is up,
     * and onClosed and onFailure clear it.
     */
    private String url;
    private String baseUrl;
    private String machineId;
    private String authToken;
    private String path;
    /**
     * Local clock minus server clock in milliseconds, set by handleCloudTime; it stays null until
     * a time reply has arrived.
     */
    private Long timeOffset;

    /**
     * Every socket built by connect reports to this one listener, so all of them drive the same
     * flags and hubs.
     */
    private WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            connected = true;
            Log.d("## LockerSocket", "WebSocketListener: websocket opened " + response.message());
            StateHub.getInstance().publishState(IOEvent.State.CONNECTED);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.d("## LockerSocket", "WebSocketListener: websocket::response " + text);
            MessageHub.getInstance().publishMessage(text);
            // A door-closed notice is answered on the same socket with the machineId stored by the
            // last openDoor call.
            if (text != null && text.contains("doorclosed")) {
                SocketManager.getInstance().sendMessage(machineId + ":disconnect");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            Log.d("## LockerSocket", "WebSocketListener: Websocket closing " + reason + " Code : " + code);
            StateHub.getInstance().publishState(IOEvent.State.DISCONNECTING);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            connected = false;
            // Clearing url here and in onFailure lets a later connect to the same URL build a new
            // socket instead of publishing ALREADY_CONNECTED.
            url = null;
            Log.d("## LockerSocket", "WebSocketListener: websocket closed " + reason + " Code : " + code);
            StateHub.getInstance().publishState(IOEvent.State.DISCONNECTED);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            connected = false;
            url = null;
            Log.d("## LockerSocket", "WebSocketListener: Websocket failed " + (response != null && response.message() != null ? response.message() : "No response") + " Exception : " + (t != null ? t.getMessage() : "No Exception"));
            StateHub.getInstance().publishState(IOEvent.State.FAILED);
            // End-of-stream and timeout failures publish request_retry, which handleResponse turns
            // into a new requestConnect with the stored parameters, but only while some
            // subscribeMessages subscriber exists.
            if (t instanceof EOFException || t instanceof SocketTimeoutException) {
                MessageHub.getInstance().publishMessage("request_retry");
            }
        }
    };

    private CompositeDisposable disposables = new CompositeDisposable();

    private SocketManager() {}

    public static SocketManager getInstance() {
        if (instance == null) instance = new SocketManager();
        return instance;
    }

    // Public API

    public void requestConnect(String baseUrl, String path, String authToken) {
        // The parameters are stored so handleResponse can repeat the same connect later; the URL
        // joins base and path with one slash, so base a and path b give a/b.
        Log.d("## LockerSocket", "requestSocketConnect");
        this.baseUrl = baseUrl;
        this.authToken = authToken;
        this.path = path;
        String fullUrl = baseUrl + "/" + path;
        // A new RetryFunction per request resubscribes to hook after 100 ms while its count stays
        // below 3, and each resubscription runs connect again; the whole chain fails after 10 s,
        // and success continues in onHooked.
        disposables.add(hook(fullUrl)
                .retryWhen(new RetryFunction(3, 100, TimeUnit.MILLISECONDS,"OPEN WEB SOCKET"))
                .timeout(10L, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.singleScheduler())
                .subscribe(this::onHooked, this::onHookFailed));
    }

    /**
     * Only states published after this call arrive, since the hub keeps no past values; the
     * subscription is held in disposables.
     */
    public void subscribeState(StateCallback cb) {
        disposables.add(StateHub.getInstance()
                .observeStates()
                .compose(SchedulerTransformers.observableScheduler())
                .subscribe(s -> notifyStateListener(cb, s), e -> notifyStateError(cb, e))
        );
    }

    /**
     * Every message except request_retry reaches cb on the main thread; that one triggers a
     * reconnect instead.
     */
    public void subscribeMessages(MessageCallback cb) {
        disposables.add(MessageHub.getInstance()
                .observeMessages()
                .compose(SchedulerTransformers.observableScheduler())
                .subscribe(m -> handleResponse(cb, m), e -> handleResponseError(cb, e))
        );
    }

    public boolean disconnect() {
        WebSocket ws = webSocket;
        // Requests a normal close with code 1000 and returns false when no socket exists or close
        // refuses; connected and url are reset later by onClosed.
        return ws != null && ws.close(1000, null);
    }

    // Internals

    private static void notifyStateListener(StateCallback cb, IOEvent.State state) {
        cb.onStateChanged(state);
    }

    private static void notifyStateError(StateCallback cb, Throwable e) {
        cb.onError(e);
    }

    // Once the socket is up, sync the clock with the server
    private void onHooked(Boolean hooked) {
        // Runs only after the hook emitted; errors end in onHookError, which ignores them, so a
        // failed time sync leaves timeOffset as it was.
        disposables.add(createTimeSync()
                .retryWhen(new RetryFunction(3, 100, TimeUnit.MILLISECONDS, "CLOUD:"))
                .timeout(10L, TimeUnit.SECONDS)
                .compose(SchedulerTransformers.singleScheduler())
                .compose(SchedulerTransformers.singleScheduler())
                .subscribe(this::onHookSucceeded, this::onHookError));
    }

    private void onHookSucceeded(Boolean aBoolean) {
        // do nothing
    }

    private void onHookError(Throwable throwable) {
        // do nothing
    }

    /**
     * The final failure of the connect chain, after retries or the 10 s timeout, is only logged.
     */
    private void onHookFailed(Throwable t) {
        Log.d("##", "onHook failed");
    }

    private Single<Boolean> hook(String url) {
        return Single.create(emitter -> hookSocket(url, emitter));
    }

    private void hookSocket(String url, SingleEmitter<Boolean> emitter) {
        // The state subscription is made before connectSocket so the CONNECTED published by onOpen
        // is not missed, and disposing the Single disposes this subscription too.
        emitter.setCancellable(
                StateHub.getInstance()
                        .observeStates()
                        .subscribe(s -> completeHookOnConnected(emitter, s), e -> failHook(emitter, e))::dispose
        );
        connectSocket(url);
    }

    private static void failHook(SingleEmitter emitter, Throwable e) {
        if (!emitter.isDisposed()) {
            Log.d("## LockerSocket", " hook failed");
        }
        emitter.onError(e);
    }

    private static void completeHookOnConnected(SingleEmitter emitter, IOEvent.State state) {
        // States failing isOfConnectedState are ignored, so the Single keeps waiting for a later
        // state or the timeout.
        if (!emitter.isDisposed() && state.isOfConnectedState()) {
            emitter.onSuccess(true);
            Log.d("## LockerSocket", " hook success");
        }
    }

    private void connectSocket(String url) {
        connect(url);
    }

    private void connect(String url) {
        // A repeat call for the stored URL publishes ALREADY_CONNECTED instead of opening a second
        // socket; because url is stored before the socket opens, this also applies while a
        // connection is pending.
        if (url.equals(this.url)) {
            StateHub.getInstance().publishState(IOEvent.State.ALREADY_CONNECTED);
            return;
        }
        this.url = null;
        connected = false;
        // The auth token travels as the X-Auth-Token header of the upgrade request.
        Request.Builder header = new Request.Builder().addHeader("X-Auth-Token", authToken);
        this.url = url;
        Request request = header.url(url).build();
        // Each new connection builds its own OkHttpClient with a 3 s connect timeout and hands
        // socket events to the shared listener.
        webSocket = new okhttp3.OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(3, TimeUnit.SECONDS).build().newWebSocket(request, listener);
    }

    private Single<Boolean> createTimeSync() {
        return Single.create(this::waitForCloudTime);
    }

    private void waitForCloudTime(SingleEmitter<Boolean> emitter) {
        // As in hookSocket, the message subscription comes first so the reply to requestTime is
        // not lost; if no message arrives within 3 s, the timeout fails the emitter.
        emitter.setCancellable(
                MessageHub.getInstance()
                        .observeMessages()
                        .timeout(3, TimeUnit.SECONDS)
                        .subscribe(m -> handleCloudTime(emitter, m), e -> failEmitter(emitter, e))::dispose
        );
        // A false result means the socket is not connected or the send was refused, so the Single
        // fails at once instead of waiting for the timeout.
        boolean result = requestTime();
        if (!emitter.isDisposed() && !result) {
            emitter.onError(new Exception("Transactor is not hooked"));
        }
    }

    private static void failEmitter(SingleEmitter emitter, Throwable e) {
        if (!emitter.isDisposed()) emitter.onError(e);
    }

    // Asks the server for its current time; the answer arrives as a "cloud:" message
    private boolean requestTime() {
        if (getInstance().isSameUrl(url)) {
            return getInstance().sendMessage("cloud:time");
        }
        return false;
    }

    private boolean isSameUrl(String url) {
        return url.equals(this.url);
    }

    private boolean sendMessage(String message) {
        if (connected) {
            // Only the text before the first colon is logged, so an openlocker command logs as its
            // machineId and the token at its end stays out of the log.
            Log.d("websocket Sending", message.split(":", 2)[0] + " message sent");
            return webSocket.send(message);
        }
        return false;
    }

    private void handleCloudTime(SingleEmitter emitter, String text) {
        // Any message containing cloud counts as the reply, and the rest after removing cloud:
        // must parse as a long: cloud:1700 gives 1700, while other text makes parseLong throw.
        if (!emitter.isDisposed() && text.contains("cloud")) {
            setTimeOffset(Long.parseLong(stripCloudPrefix(text)));
            emitter.onSuccess(true);
        }
    }

    private void setTimeOffset(long cloudTime) {
        // Example: local 10,500 and server 10,000 give an offset of 500, so openDoor at local
        // 12,500 sends 12,000.
        this.timeOffset = System.currentTimeMillis() - cloudTime;
    }

    private String stripCloudPrefix(String message) {
        return message.replace("cloud:", "");
    }

    private void handleResponse(MessageCallback cb, String message) {
        // request_retry, published by onFailure, is not passed to cb; it reconnects with the
        // values from the last requestConnect.
        if (message != null && message.contains("request_retry")) {
            requestConnect(baseUrl, path, authToken);
        } else {
            cb.onMessage(message);
        }
    }

    private static void handleResponseError(MessageCallback cb, Throwable e) {
        cb.onError(e);
    }

    public boolean openDoor(String aacode, String mcode, String machineId) throws Exception {
        this.machineId = machineId;
        // A closed socket makes the method throw instead of returning false.
        if (!getInstance().connected) throw new Exception("Socket not connected");

        // The connectnew command is sent once here and, if that succeeded, once more in the check
        // below.
        if (!getInstance().sendMessage(machineId + ":connectnew"))
            throw new Exception("Could not able to connect Machine");

        if (getInstance().connected && getInstance().sendMessage(machineId + ":connectnew")) {
            StringBuilder sb = new StringBuilder(machineId + ":");

            sb.append("lockCode:").append(aacode + ":");
            // The command is machineId:lockCode:aacode:openlocker: then the server-adjusted time
            // directly followed by the random number and a colon, then mcode and authToken, so
            // time 12000 and random 42 give openlocker:1200042:; timeOffset must already be set.
            sb.append("openlocker:").append(System.currentTimeMillis() - timeOffset);
            sb.append(RANDOM.nextInt(10000) + ":");
            sb.append(mcode + ":");
            sb.append(authToken);

            boolean opened = false;
            int count = 0;
            Log.d("## LockerSocket", " Opening door " + machineId);

            // Up to three send attempts
            if (getInstance().isSameUrl(url)) {
                // The same command is sent until WebSocket.send accepts it, at most three times;
                // the result says whether a send was accepted, not whether the door opened.
                while (!opened && count < 3) {
                    opened = getInstance().sendMessage(sb.toString());
                    count++;
                }
            }
            return opened;
        }
        return false;
    }
}
