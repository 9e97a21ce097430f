package captcha

import io.reactivex.Observable
import io.reactivex.Single
import ru.mibetec.model.captcha.local.CaptchaExpectancy

/** What the captcha screen needs: the page to show and where the courier got with it. */
interface CaptchaContract {

    /** The address of the captcha page. */
    fun requestCaptchaUrl(): Single<String>

    /** The captcha was solved: the waiting requests are sent again. */
    fun markCompleted()

    /** The captcha was given up: the waiting requests fail. */
    fun markFailed()

    /** WAITING while requests wait for a captcha, IDLE otherwise. */
    fun observeExpectancy(): Observable<CaptchaExpectancy>
}
