package ru.mibetec.model.big_basket

import com.bbinstant.bbi_socket.IOEvent
import config.AppBuildConfig
import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject
import app.socket.SocketManager
import java.util.concurrent.TimeUnit
import remote.BigBasketApi
import remote.OpenDoorParamsRequest
import remote.toDto
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.RxUtils

/**
 * Runs one open-door operation at a time through the shared socket singleton; currentOperation
 * links the socket callbacks to the operation in progress.
 */
class BigBasketProvider(private val api: BigBasketApi) {

    companion object {
        private const val BIG_BASKET_URL_PROD = "wss://bbnow-websocket.bigbasket.com/kwiksocket/new/"
        private const val BIG_BASKET_URL_STAGE = "wss://bbnow-websocket-staging.bigbasket.com/kwiksocket/new/"
        private const val BIG_BASKET_CLIENT_TYPE = "brz"

        /** The Java system property that, when set, gives the lockers' socket address (the tests point it at the stand-in). */
        const val LOCKER_URL_PROPERTY = "delivery.locker.url"
    }

    private val socket: SocketManager = SocketManager.getInstance()

    /**
     * Written on the Rx thread in openDoor and cleanup, and read on socket callback threads.
     */
    @Volatile
    private var currentOperation: OpenDoorOperation? = null

    // This is an observer which we create in order to perform
    // the specific action after the connection to the server is established
    private val connectionObserver = object : SocketManager.StateCallback {
        override fun onStateChanged(state: IOEvent.State) {
            Log.d("BigBasketProvider") { "SocketConnectionObserver new state = ${state.name}" }
            // Both callbacks lock the socket so state and message handling never act on the same
            // operation at once.
            synchronized(socket) {
                currentOperation?.run {
                    // Repeated connected events for one operation must not send the command twice;
                    // the flag is set before the timer starts.
                    if (state.isOfConnectedState) {
                        // If the open door command has already been scheduled, don't do it anymore
                        if (!connectionScheduled) {
                            // Indicate that we have scheduled the open door command
                            connectionScheduled = true
                            // Wait a little bit before actually sending the openDoor command
                            RxUtils.track(
                                Completable
                                    .timer(100L, TimeUnit.MILLISECONDS)
                                    .subscribe { sendOpenDoorCommand(this) }
                            )
                        }
                    } else {
                        Log.e(null, "BigBasketProvider") { "SocketConnectionObserver not in a connected state, real state = $state, ${state.name}" }
                        // Any state that is not connected fails the operation at once, rather than
                        // waiting for the timeout.
                        subject.onError(RuntimeException("socket failed to connect, real state = ${state.name}"))
                    }
                }
            }
        }

        override fun onError(error: Throwable) {
            synchronized(socket) {
                Log.e(error, "BigBasketProvider") { "SocketConnectionObserver onError callback" }
                currentOperation?.subject?.onError(error)
            }
        }
    }

    // This is an observer which is used for the DOOR_OPENED callback
    private val messageObserver = object : SocketManager.MessageCallback {
        override fun onMessage(command: String) {
            Log.d("BigBasketProvider") { "Command from server $command" }
            synchronized(socket) {
                currentOperation?.let {
                    val openDoorCmd = "DOOR_OPENED"
                    // Case-insensitive prefix match, so "door_opened" followed by extra text also
                    // completes the operation.
                    val isDoorOpen = command.startsWith(openDoorCmd, true)
                    if (isDoorOpen) {
                        Log.d("BigBasketProvider") { "Door opened. Returning success..." }
                        it.subject.onComplete()
                    }
                }
            }
        }

        // Message errors are only logged. The operation still ends on DOOR_OPENED, on a state
        // error, or on the timeout.
        override fun onError(error: Throwable) {
            Log.e(error, "BigBasketProvider") { "Error from server" }
        }
    }

    init {
        // Subscribe for the socket callbacks
        socket.subscribeState(connectionObserver)
        socket.subscribeMessages(messageObserver)
    }

    /**
     * The client type is appended to the path, e.g. ".../kwiksocket/new/" becomes
     * ".../kwiksocket/new/brz".
     */
    private fun buildUrl() = (System.getProperty(LOCKER_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: when {
        AppBuildConfig.isStaging -> BIG_BASKET_URL_STAGE
        else -> BIG_BASKET_URL_PROD
    }) + BIG_BASKET_CLIENT_TYPE

    /**
     * Disconnect failures are swallowed so that currentOperation is still cleared afterwards.
     */
    private fun onOpenDoorFinished() {
        try {
            val result = socket.disconnect()
            Log.d("BigBasketProvider") { "Socket disconnected, success = $result" }
        } catch (t: Throwable) {
            // Disconnection errors are ignored
        }
        currentOperation = null
    }

    private fun sendOpenDoorCommand(operation: OpenDoorOperation) {
        try {
            Log.d("BigBasketProvider") { "Attempting to send openDoor command: machineId = ${operation.machineId}" }
            val result = socket.openDoor(
                operation.doorName,
                operation.binLocation,
                operation.machineId
            )
            if (result) {
                Log.d("BigBasketProvider") { "Open door command sent" }
            } else {
                // If the openDoor function returned false, don't wait for anything and send an error
                Log.e(null, "BigBasketProvider") { "SocketConnectionObserver openDoor function returned false" }
                // A false result fails the operation now instead of leaving it to the 20-second
                // timeout.
                operation.subject.onError(RuntimeException("openDoor function returned false"))
            }
        } catch (t: Throwable) {
            Log.e(t, "BigBasketProvider") { "SocketConnectionObserver attempt to send a command throwed an exception" }
            operation.subject.onError(t)
        }
    }

    /**
     * Perform the open door operation
     *
     * @param pointId id of the point
     * @param binLocation location of the bin containing order's products
     *
     * @return completable indicating the result of the operation
     */
    fun openDoor(pointId: String, binLocation: String): Completable {
        // The 20-second timeout is applied to the whole chain, so it includes the parameter
        // request as well as the socket exchange.
        return api.requestOpenDoorParams(
            OpenDoorParamsRequest(
                pointId,
                binLocation
            )
        )
            // Convert to dto
            .map { it.toDto() }
            .flatMapCompletable {
                // Completed by the message callback on DOOR_OPENED; errored by a state error or a
                // failed send.
                val subject = CompletableSubject.create()

                val operation = OpenDoorOperation(
                    subject = subject,
                    clientId = it.clientId,
                    authToken = it.authToken,
                    doorName = it.doorName,
                    binLocation = binLocation,
                    machineId = it.machineId,
                    connectionScheduled = false
                )

                // Must be set before requestConnect, or the connection callbacks would find no
                // operation to act on.
                currentOperation = operation

                Log.d("BigBasketProvider") { "Attempting to connect to the socket: bigBasketUrl = ${buildUrl()}, clientId = ${operation.clientId}" }

                // Connect to the socket
                socket.requestConnect(
                    buildUrl(),
                    operation.clientId,
                    it.authToken
                )

                return@flatMapCompletable operation.subject
            }
            .doFinally { onOpenDoorFinished() }
            .timeout(
                20L,
                TimeUnit.SECONDS
            )
    }

    /**
     * Stores the information about a current operation
     */
    private class OpenDoorOperation(
        val subject: CompletableSubject,
        val clientId: String,
        val authToken: String,
        val doorName: String,
        val binLocation: String,
        val machineId: String,
        var connectionScheduled: Boolean // Indicates whether the open door command has been scheduled already
    )
}
