/*
 * Wraps a Single so that its wait is framed by show and hide callbacks. A Completable is turned
 * into a Single<Unit> with toSingleDefault and back with ignoreElement, so both kinds share wrap.
 * The callback transformers take Joda Durations. The dialog transformers take a number with a
 * TimeUnit, draw a DProgressDialog through a ProgressDialogHolder, and always use the default
 * minimum time. The timer, the result delivery and any extra delay all run on the main-thread
 * scheduler.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.os.SystemClock
import com.zenberel.delivery.R
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.joda.time.Duration
import ru.mibetec.base.ui.alerts.DProgressDialog

/**
 * Progress for work the user waits for, shown only if the work takes longer than a delay (so quick
 * work shows none) and, once shown, kept for a minimum time (so it does not flicker). The result
 * is delivered on the main thread after the progress is hidden.
 */
object DelayedProgressTransformer {

    /**
     * 500 ms: work that finishes within half a second never shows progress.
     */
    @JvmStatic
    fun defaultDelay(): Duration = Duration.millis(500)

    /**
     * 500 ms: once shown, progress stays at least this long, even if the work ends right after it
     * appears.
     */
    @JvmStatic
    fun defaultMinDuration(): Duration = Duration.millis(500)

    internal fun <T> wrap(
        source: Single<T>,
        showProgress: () -> Unit,
        hideProgress: () -> Unit,
        delayMillis: Long,
        minDurationMillis: Long,
    ): Single<T> = Single.defer {
        // -1 means the progress was never shown. The timer sets it, and both the remaining-time
        // sum and the hide call check it.
        var shownAt = -1L
        // The timer starts when the wrapped Single is subscribed, not when the source emits. It
        // fires showProgress on the main thread after delayMillis unless it is disposed first.
        val timer = Completable.timer(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                shownAt = SystemClock.uptimeMillis()
                showProgress()
            }
        // materialize turns success and error alike into one Notification, so an error waits out
        // the minimum time just as a success does, before it is rethrown in the last flatMap.
        source
            .observeOn(AndroidSchedulers.mainThread())
            .materialize()
            .flatMap { notification ->
                timer.dispose()
                // Example with delay 500 and minimum 500: the work ends after 700 ms, the timer
                // fired at 500, and 200 ms have passed since then, so remaining is 300 and the
                // result waits until 1000 ms. If the work ends at 300 ms, the timer is disposed
                // unfired, shownAt stays -1 and remaining is 0.
                val remaining = if (shownAt < 0) 0L else minDurationMillis - (SystemClock.uptimeMillis() - shownAt)
                val result = Single.just(notification)
                // A zero or negative remaining time, once the minimum has already passed, delivers
                // the result at once.
                if (remaining > 0) result.delay(remaining, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) else result
            }
            .doFinally {
                // doFinally also runs when the subscriber disposes before the result arrives. This
                // stops a pending timer and hides progress that was already shown.
                timer.dispose()
                // hideProgress runs only if showProgress ran, so the two callbacks always come in
                // pairs.
                if (shownAt >= 0) hideProgress()
            }
            .flatMap { notification ->
                if (notification.isOnError) Single.error<T>(notification.error!!) else Single.just(notification.value!!)
            }
    }
}

/**
 * Converts the Joda Durations to milliseconds for wrap; the defaults are 500 ms each.
 */
class DelayedProgressSingleTransformer<T> @JvmOverloads constructor(
    private val showProgress: () -> Unit,
    private val hideProgress: () -> Unit,
    private val delay: Duration = DelayedProgressTransformer.defaultDelay(),
    private val minDuration: Duration = DelayedProgressTransformer.defaultMinDuration(),
) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> =
        DelayedProgressTransformer.wrap(upstream, showProgress, hideProgress, delay.millis, minDuration.millis)
}

class DelayedProgressCompletableTransformer @JvmOverloads constructor(
    private val showProgress: () -> Unit,
    private val hideProgress: () -> Unit,
    private val delay: Duration = DelayedProgressTransformer.defaultDelay(),
    private val minDuration: Duration = DelayedProgressTransformer.defaultMinDuration(),
) : CompletableTransformer {
    /**
     * Unit is only a carrier so the Single path can be reused; ignoreElement drops it and keeps
     * completion or error.
     */
    override fun apply(upstream: Completable): CompletableSource =
        DelayedProgressTransformer.wrap(upstream.toSingleDefault(Unit), showProgress, hideProgress, delay.millis, minDuration.millis)
            .ignoreElement()
}

/** Shows a [DProgressDialog] over [context] as the delayed progress, with [title] and [message] or the usual one. */
private class ProgressDialogHolder(
    private val context: Context,
    private val title: CharSequence? = null,
    private val message: CharSequence? = null,
) {
    /**
     * Holds the dialog between show and hide, so hide can dismiss the same dialog it opened.
     */
    private var dialog: DProgressDialog? = null
    fun show() {
        // A null message falls back to the base_progress_message string; a null title is passed on
        // as is.
        dialog = DProgressDialog.show(context, title, message ?: context.getString(R.string.base_progress_message))
    }
    fun hide() {
        // Clearing the reference after dismiss makes a second hide do nothing.
        dialog?.dismiss()
        dialog = null
    }
}

/**
 * delayInMillis is counted in timeUnit: 2 with TimeUnit.SECONDS gives 2000 ms through
 * timeUnit.toMillis.
 */
class DelayedProgressSingleDialogTransformer<T> @JvmOverloads constructor(
    private val context: Context,
    private val delayInMillis: Long = DelayedProgressTransformer.defaultDelay().millis,
    private val timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    private val message: String? = null,
) : SingleTransformer<T, T> {
    /** Shows [message] in the progress dialog. */
    constructor(context: Context, message: String) : this(context, DelayedProgressTransformer.defaultDelay().millis, TimeUnit.MILLISECONDS, message)

    override fun apply(upstream: Single<T>): SingleSource<T> {
        // One holder per apply call. Every subscription to the returned Single writes to this same
        // holder's dialog field.
        val holder = ProgressDialogHolder(context, message = message)
        // The minimum showing time is always the default here; these constructors do not take one.
        return DelayedProgressTransformer.wrap(upstream, holder::show, holder::hide,
            timeUnit.toMillis(delayInMillis), DelayedProgressTransformer.defaultMinDuration().millis)
    }
}

class DelayedProgressCompletableDialogTransformer @JvmOverloads constructor(
    private val context: Context,
    private val delayInMillis: Long = DelayedProgressTransformer.defaultDelay().millis,
    private val timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    private val title: CharSequence? = null,
    private val message: CharSequence? = null,
) : CompletableTransformer {
    /** The progress dialog shows [title] and [message]. */
    constructor(context: Context, title: CharSequence?, message: CharSequence?) :
        this(context, DelayedProgressTransformer.defaultDelay().millis, TimeUnit.MILLISECONDS, title, message)

    override fun apply(upstream: Completable): CompletableSource {
        val holder = ProgressDialogHolder(context, title, message)
        // Same path as the Single dialog transformer, with the title passed on as well, through
        // toSingleDefault(Unit) and ignoreElement.
        return DelayedProgressTransformer.wrap(upstream.toSingleDefault(Unit), holder::show, holder::hide,
            timeUnit.toMillis(delayInMillis), DelayedProgressTransformer.defaultMinDuration().millis)
            .ignoreElement()
    }
}
