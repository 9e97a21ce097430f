/*
 * Drives RxJava retryWhen: each upstream error goes through flatMap to retryOrGiveUp, which counts
 * it and returns a timer that delays resubscription by delayMs in unit. The count lives in the
 * instance and is never reset, so one instance serves one retry sequence.
 */
package app.socket;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
    private final int maxAttempts;
    private final int delayMs;
    private int attempts;
    private TimeUnit unit;
    private String tag;

    public RetryFunction(int maxAttempts, int delayMs, TimeUnit unit) {
        this.maxAttempts = maxAttempts;
        this.delayMs = delayMs;
        this.unit = unit;
        attempts = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> o) {
        return applyRetry(o);
    }

    public RetryFunction(int maxAttempts, int delayMs, TimeUnit unit, String tag) {
        this(maxAttempts, delayMs, unit);
        this.tag = tag;
    }

    public Publisher applyRetry(Flowable flowable) {
        return flowable.flatMap(error -> retryOrGiveUp((Throwable) error));
    }

    private Publisher retryOrGiveUp(Throwable throwable) {
        // With maxAttempts 3, the first and second errors reach counts 1 and 2 and are retried;
        // the third reaches 3 and gets no timer.
        if (++attempts < maxAttempts) {
            Log.d("rxretry", attempts + "");
            return Flowable.timer(delayMs, unit);
        }
        return null;
    }
}
