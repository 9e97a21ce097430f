/*
 * Turns REQUIRED_CAPTCHA API errors into a blocking wait for the user to solve a captcha. The
 * constructor registers a handler with the global error handler. On a captcha error that handler
 * creates or joins one shared SingleSubject and moves the expectancy stream to WAITING. It then
 * blocks until markCompleted or markFailed resolves the subject, or three minutes pass. Each
 * handler call still waiting when the captcha completes answers RETRY; any other outcome answers
 * NO_ACTION.
 */
package ru.mibetec.model.captcha

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.SingleSubject
import okhttp3.Request
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.CaptchaCompletedEvent
import ru.mibetec.model.analytics.events.CaptchaFailedEvent
import ru.mibetec.model.analytics.events.CaptchaRequiredEvent
import ru.mibetec.model.captcha.local.CaptchaExpectancy
import captchaapi.CaptchaApi
import java.util.concurrent.TimeUnit

class CaptchaProvider(
    private val api: CaptchaApi,
    private val globalErrorHandler: GlobalErrorHandlerContract
) : CaptchaProviderContract {

    /**
     * Shared by all handler calls that hit the captcha error while one captcha is open; null means
     * none is outstanding. Only markCompleted and markFailed clear it, never the timeout.
     */
    private var pendingResult: SingleSubject<CaptchaResult>? = null
    private val expectancy: BehaviorSubject<CaptchaExpectancy> = BehaviorSubject.create()

    /**
     * Any error other than REQUIRED_CAPTCHA gets NO_ACTION at once, so only captcha errors block
     * the calling thread.
     */
    private val errorHandlerCallback = object : GlobalErrorHandlerContract.ErrorHandler {
        override fun handle(request: Request, error: ApiErrorCode): GlobalErrorHandlerContract.Action {
            return if (error == ApiErrorCode.REQUIRED_CAPTCHA) {
                if (pendingResult == null) {
                    // Captcha isn't pending?
                    // Then we need to add an event as this is an initial captcha call
                    val urlPart = request.url.pathSegments.last()
                    Analytics.track(CaptchaRequiredEvent(urlPart))
                }

                // We'll return RETRY if captcha completed successfully
                if (waitForResult() == CaptchaResult.COMPLETED) {
                    GlobalErrorHandlerContract.Action.RETRY
                } else {
                    GlobalErrorHandlerContract.Action.NO_ACTION
                }
            } else {
                GlobalErrorHandlerContract.Action.NO_ACTION
            }
        }
    }

    init {
        globalErrorHandler.register(errorHandlerCallback)
    }

    /**
     * Synchronized so concurrent captcha errors get the same subject and WAITING is emitted once
     * per captcha.
     */
    @Synchronized private fun getOrCreateResult(): Single<CaptchaResult> {
        if (pendingResult == null) {
            pendingResult = SingleSubject.create()
            expectancy.onNext(CaptchaExpectancy.WAITING)
        }
        return pendingResult!!
    }

    private fun waitForResult(): CaptchaResult {
        val captchaSingle = getOrCreateResult()
        // The timeout fallback answers only this caller: after 3 minutes it gets FAILED, while
        // pendingResult and the WAITING state remain until a mark call.
        return captchaSingle.timeout(3, TimeUnit.MINUTES, Single.just(CaptchaResult.FAILED))
            .blockingGet()
    }

    override fun requestCaptchaUrl(): Single<String> {
        // A null url throws inside map, which the returned Single delivers as an error.
        return api.queryCaptchaUrl().map { it.url!! }
    }

    @Synchronized override fun markCompleted() {
        // Only add an event if a captcha is pending
        if (pendingResult != null) {
            Analytics.track(CaptchaCompletedEvent)
        }

        pendingResult?.onSuccess(CaptchaResult.COMPLETED)
        pendingResult = null
        // IDLE is pushed even with nothing pending; distinctUntilChanged in observeExpectancy
        // drops the repeat.
        expectancy.onNext(CaptchaExpectancy.IDLE)
    }

    override fun unregisterErrorHandler() {
        globalErrorHandler.unregister(errorHandlerCallback)
    }

    override fun observeExpectancy(): Observable<CaptchaExpectancy> = expectancy.distinctUntilChanged().hide()

    @Synchronized override fun markFailed() {
        // Only add an event if a captcha is pending
        if (pendingResult != null) {
            Analytics.track(CaptchaFailedEvent)
        }

        pendingResult?.onSuccess(CaptchaResult.FAILED)
        pendingResult = null
        expectancy.onNext(CaptchaExpectancy.IDLE)
    }

    private enum class CaptchaResult {
        COMPLETED,
        FAILED
    }
}
