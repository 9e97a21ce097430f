/*
 * Wraps one check-in upload so that only one runs at a time, and reports its progress. submit
 * starts performRequest, which each subclass implements, and every caller gets the same
 * SingleSubject until the outcome is known. State moves from WAITING to UPLOADING, then to
 * COMPLETED, FAILED or back to WAITING. Codes in nonRetryableErrors end the request; any other
 * error marks it offline-queued and lets a later submit try again.
 */
package ru.mibetec.model.checkin.local

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.SingleSubject
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.utils.addToDisposeBag
import checkinapi.CheckInResponse

abstract class CheckInOfflineRequest(val checkIn: CheckIn, isQueued: Boolean) {
    /**
     * Starts from the constructor flag; only this class changes it, and only to true after a
     * retryable failure.
     */
    var isOfflineQueued = isQueued
        private set

    private var pendingSubmit: SingleSubject<CheckInResponse>? = null

    private val nonRetryableErrors = setOf(
        ApiErrorCode.UNABLE_TO_PERFORM,
        ApiErrorCode.FAR_AWAY_FROM_POINT,
        ApiErrorCode.USER_BANNED,
        ApiErrorCode.INVALID_CHECKIN_METHOD
    )

    val stateObservable: Observable<State>
    val state: State
        get() = stateSubject.value!!

    private val stateSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(State.WAITING)

    init {
        this.stateObservable = stateSubject.hide()
    }

    @Synchronized fun submit(): Single<CheckInResponse> {
        // After a success or a non-retryable failure pendingSubmit is kept, so later calls get the
        // cached outcome replayed instead of a new upload.
        pendingSubmit?.let { return it }

        val callerResult = SingleSubject.create<CheckInResponse>()
        pendingSubmit = callerResult

        stateSubject.onNext(State.UPLOADING)
        val requestResult = performRequest(checkIn)

        requestResult
            .subscribe({
                // These callbacks lock the same monitor as submit; since JVM monitors are
                // reentrant, a request that finishes synchronously inside submit does not
                // deadlock.
                synchronized(this@CheckInOfflineRequest) {
                    callerResult.onSuccess(it)
                    stateSubject.onNext(State.COMPLETED)
                }
            }, {
                synchronized(this@CheckInOfflineRequest) {
                    // Non-API errors count as UNKNOWN_ERROR, which is not in nonRetryableErrors,
                    // so such a failure queues the request.
                    val code = (it as? ApiException)?.error?.code ?: ApiErrorCode.UNKNOWN_ERROR

                    if (nonRetryableErrors.contains(code)) {
                        // This error can't be retried
                        callerResult.onError(OfflineRequestException(it, code, false))
                        stateSubject.onNext(State.FAILED)
                    } else {
                        // This error can be queued
                        isOfflineQueued = true
                        callerResult.onError(OfflineRequestException(it, code, true))
                        pendingSubmit = null
                        stateSubject.onNext(State.WAITING)
                    }
                }
            })
            .addToDisposeBag()

        return callerResult
    }

    abstract fun performRequest(checkIn: CheckIn): Single<CheckInResponse>

    enum class State {
        WAITING,
        UPLOADING,
        COMPLETED,
        FAILED
    }
}
