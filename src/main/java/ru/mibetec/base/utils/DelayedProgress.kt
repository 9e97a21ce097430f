/*
 * Shortcut extensions that apply the delayed-progress transformers with compose: show and hide
 * callbacks for Completable and Single, and a progress dialog for Completable. Durations are Joda
 * Durations. The dialog form passes the delay in milliseconds with TimeUnit.MILLISECONDS, so
 * timeUnit.toMillis leaves it unchanged, and the dialog always uses the transformer's default
 * minimum time.
 */
package ru.mibetec.base.utils

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.joda.time.Duration

/**
 * The delay and minDuration defaults come from DelayedProgressTransformer and are passed through
 * unchanged.
 */
fun Completable.delayProgress(
    showProgress: () -> Unit,
    hideProgress: () -> Unit,
    delay: Duration = DelayedProgressTransformer.defaultDelay(),
    minDuration: Duration = DelayedProgressTransformer.defaultMinDuration()
): Completable {
    return this.compose(DelayedProgressCompletableTransformer(showProgress, hideProgress, delay, minDuration))
}

fun <T> Single<T>.delayProgress(
    showProgress: () -> Unit,
    hideProgress: () -> Unit,
    delay: Duration = DelayedProgressTransformer.defaultDelay(),
    minDuration: Duration = DelayedProgressTransformer.defaultMinDuration()
): Single<T> {
    // Every subscription to the returned Single gets its own timer and its own shown time, because
    // wrap builds both inside Single.defer.
    return this.compose(DelayedProgressSingleTransformer(showProgress, hideProgress, delay, minDuration))
}

fun Completable.delayProgressDialog(
    context: Context,
    delay: Duration = DelayedProgressTransformer.defaultDelay()
): Completable {
    // Converts the Joda delay to milliseconds for the dialog transformer.
    return this.compose(
        DelayedProgressCompletableDialogTransformer(context, delayInMillis = delay.millis, timeUnit = TimeUnit.MILLISECONDS)
    )
}
