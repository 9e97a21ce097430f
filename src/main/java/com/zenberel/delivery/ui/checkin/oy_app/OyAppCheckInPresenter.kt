/*
 * Fills the OY! payment screen once and then follows the payment's status from the provider. Its
 * title, body and QR image come from the string resources and the payment. Success and failure
 * both become messages in the view. The subscription lives as long as the presenter.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import com.zenberel.delivery.R
import com.zenberel.delivery.model.cod.CodPayment
import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.cod.CodPaymentStatus
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers

/** Shows the QR code the recipient scans in the OY! app, and how the payment ends. */
class OyAppCheckInPresenter(
    private val provider: CodPaymentProvider,
    private val payment: CodPayment.OyApp,
    private val strings: StringResources,
) : BaseMoxyPresenter<OyAppCheckInView>() {

    /**
     * Runs on the first attach only; later attaches get these calls replayed from the view state
     * instead.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitle(strings.getString(R.string.oy_app_check_in_title))
        viewState.setBody(strings.getString(R.string.oy_app_check_in_body))
        viewState.loadImage(payment.qrCodeUrl)
        // Each status the provider emits is delivered on the schedulers that applySchedulers sets
        // up. Statuses other than these two change nothing on screen. disposeOnDestroy ends the
        // watch when the presenter is destroyed.
        provider.observePaymentStatus(payment)
            .applySchedulers()
            .subscribe { status ->
                when (status) {
                    is CodPaymentStatus.Succeeded -> viewState.showSuccess(strings.getString(R.string.PAYMENT_SUCCESS))
                    is CodPaymentStatus.Failed -> viewState.showFailure(status.message.create(strings))
                }
            }
            .disposeOnDestroy()
    }
}
