/*
 * Collects the courier's location fixes in a queue and posts them in batches. A timer calls flush
 * every tracking interval, an app state change forces a flush, and sendEvent posts one event
 * directly. The queue, timer, interval and sending flag are guarded by lock; stats is replaced
 * whole under lock and is volatile, so readers need no lock.
 */
package ru.mibetec.model.courieractivity

import background.BackgroundStatusProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.Duration
import ru.mibetec.base.logging.Log
import ru.mibetec.model.courieractivity.local.CourierActivityEvent
import ru.mibetec.model.courieractivity.local.CourierActivityStats
import java.util.concurrent.TimeUnit

/**
 * Reports the courier's activity to the backend: the location fixes recorded through
 * [recordEvent] are queued and sent together once per tracking interval after [start], and at
 * once when the app goes to or comes from the background ([onAppStateChanged]), with whether the
 * app is in the foreground.
 */
class CourierActivityProvider(
    private val api: CourierActivityApi,
    private val backgroundStatusProvider: BackgroundStatusProvider,
    private val scheduler: Scheduler = Schedulers.io(),
) {
    private val lock = Any()
    private val queue = mutableListOf<CourierActivityEvent>()
    private var trackingInterval: Duration = DEFAULT_INTERVAL
    private var timer: Disposable? = null
    /**
     * Lets only one batch be in flight; a flush that arrives meanwhile, forced or not, returns
     * without sending.
     */
    private var isSending = false

    @Volatile
    var stats = CourierActivityStats()
        private set

    /** Starts sending the queued events once per tracking interval; again: restarts the timer. */
    fun start() {
        synchronized(lock) {
            timer?.dispose()
            val millis = trackingInterval.millis
            // The first tick comes one full interval after start, e.g. after 60000 ms with the
            // default interval.
            timer = Observable.interval(millis, millis, TimeUnit.MILLISECONDS, scheduler)
                .subscribe { flush(force = false) }
        }
    }

    fun onAppStateChanged() {
        // A forced flush sends even an empty batch, which still carries the current foreground
        // state.
        flush(force = true)
    }

    fun setTrackingInterval(interval: Duration) {
        val restart = synchronized(lock) {
            val changed = interval != trackingInterval
            trackingInterval = interval
            // Only a timer that is already running is restarted; before start, the new interval
            // simply waits to be used.
            changed && timer != null
        }
        // Called outside the lock, because start takes the lock itself.
        if (restart) start()
    }

    /** Queues [event] for the next sending. */
    fun recordEvent(event: CourierActivityEvent) {
        synchronized(lock) {
            queue.add(event)
            // When sendEvent requeues a failed event, that event is counted here again as
            // recorded.
            stats = stats.copy(recordedCount = stats.recordedCount + 1)
        }
    }

    /**
     * Sends [event] now. When it fails and [queueOnFailure] is set, the event is queued for the
     * next sending and the call completes; otherwise the error goes to the caller.
     */
    fun sendEvent(event: CourierActivityEvent, queueOnFailure: Boolean): Completable =
        send(listOf(event))
            .let { sent -> if (queueOnFailure) sent.onErrorComplete { recordEvent(event); true } else sent }

    /** Sends the queued events; without [force], only when there are some. */
    private fun flush(force: Boolean) {
        val events = synchronized(lock) {
            if (isSending || (!force && queue.isEmpty())) return
            isSending = true
            // Copies and empties the queue under the lock, so events recorded during the send wait
            // for the next batch.
            queue.toList().also { queue.clear() }
        }
        send(events)
            .subscribeOn(scheduler)
            .doFinally { synchronized(lock) { isSending = false } }
            .subscribe({}, { error ->
                // Kept for the next sending, before the events recorded since.
                synchronized(lock) { queue.addAll(0, events) }
                Log.error(TAG, "error sending courier activity", error)
            })
    }

    /**
     * Deferred so that the foreground state and the request are built at subscription time, not
     * when the Completable is created.
     */
    private fun send(events: List<CourierActivityEvent>): Completable = Completable.defer {
        val request = CourierActivityRequest(
            isAppInForeground = backgroundStatusProvider.isAppInForeground(),
            events = events.map {
                CourierActivityRequest.Event(it.location.latitude, it.location.longitude, it.location.accuracy, it.timestamp)
            },
        )
        // Only a completed post counts events as sent and stamps the time; on failure, stats stay
        // unchanged.
        api.addEvents(request).doOnComplete {
            synchronized(lock) {
                stats = stats.copy(sentCount = stats.sentCount + events.size, timestamp = System.currentTimeMillis())
            }
        }
    }

    private companion object {
        const val TAG = "CourierActivityProvider"
        val DEFAULT_INTERVAL: Duration = Duration.standardMinutes(1)
    }
}
