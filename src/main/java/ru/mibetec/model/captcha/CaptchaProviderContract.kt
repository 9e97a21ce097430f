/*
 * Extends CaptchaContract with a way to stop waiting for captcha solutions.
 */
package ru.mibetec.model.captcha

import captcha.CaptchaContract

interface CaptchaProviderContract : CaptchaContract {

    /** Stops waiting for captchas: REQUIRED_CAPTCHA answers fail at once from now on. */
    fun unregisterErrorHandler()
}
