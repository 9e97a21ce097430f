/*
 * Used with retryWhen: it pairs each upstream error with an attempt number from 1 to maxRetries +
 * 1. Each paired attempt within maxRetries emits a timer that triggers a resubscription, and the
 * attempt after that fails the stream with its error. With maxRetries 0, the first error passes
 * straight through.
 */
package ru.mibetec.base.utils

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * For retryWhen: retries a failed source after 1, 2, 4 … seconds ([initialDelaySeconds] doubled
 * each time), at most [maxRetries] times; then the last error is passed on.
 */
class ExponentialBackoff(
    private val maxRetries: Int = 3,
    private val initialDelaySeconds: Long = 1,
) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(errors: Flowable<Throwable>): Publisher<*> =
        errors.zipWith(Flowable.range(1, maxRetries + 1)) { error, attempt -> error to attempt }
            .flatMap { (error, attempt) ->
                if (attempt > maxRetries) {
                    Flowable.error(error)
                } else {
                    // The shift doubles the delay each attempt: with initialDelaySeconds 3, the
                    // waits are 3, 6 and 12 seconds.
                    Flowable.timer(initialDelaySeconds shl (attempt - 1), TimeUnit.SECONDS)
                }
            }
}
