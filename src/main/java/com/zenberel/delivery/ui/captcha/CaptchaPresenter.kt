/*
 * Requests the captcha URL, has the view load it, and treats leaving that page as success. The URL
 * is cached, so attaching again after onStop does not request it a second time. urlLoaded records
 * success, so a later cancel marks the captcha failed only if it was never completed.
 */
package com.zenberel.delivery.ui.captcha

import app.resources.ResourceIds
import schedulers.RxSchedulers
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import captcha.CaptchaContract

class CaptchaPresenter(private val captchaProvider: CaptchaContract,
                       private val strings: StringResources) : BasePresenter<CaptchaView>() {
    private var captchaUrl: String? = null
    private var urlLoaded = false

    protected override fun onViewAttached(view: CaptchaView) {
        // Only the first attach requests a URL; once captchaUrl is set, later attaches do nothing
        // here.
        if (captchaUrl == null) {
            addDisposable(captchaProvider
                .requestCaptchaUrl()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ url ->
                    captchaUrl = url
                    view.loadUrl(url)
                }) {
                    view.showError(
                        strings.getString(ResourceIds.error_title),
                        strings.getString(ResourceIds.captcha_error_message)
                    )
                })
        }
    }

    fun cancel() {
        if (!urlLoaded) captchaProvider.markFailed()
    }

    fun onPageFinished(url: String) {
        // Уход со страницы капчи означает, что капча пройдена
        if (!url.equals(captchaUrl, ignoreCase = true)) {
            // Set before notifying so that cancel in onDestroy no longer marks the captcha failed.
            urlLoaded = true
            captchaProvider.markCompleted()
            // view may be null if the dialog is already detached.
            view?.dismiss()
        }
    }
}
