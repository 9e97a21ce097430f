/*
 * Verifies the code typed for one order and point, and keeps the current code and a count of
 * remaining attempts. Submit sends orderId, pointId and code to the provider as an Rx Single. The
 * view shows loading from subscription until completion. A true result moves the flow forward
 * through the coordinator. A false result spends an attempt and either shows a wrong-code message
 * or, at zero attempts, tells the coordinator verification failed. Request errors only show a
 * network or unknown-error message and do not spend an attempt.
 */
package com.zenberel.delivery.ui.order_checkin.package_verification

import app.resources.ResourceIds
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import errors.ApiErrorMapper
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.asRxSingle
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PackageVerificationAttemptsExceededEvent
import ru.mibetec.model.analytics.events.PackageVerificationScreenShownEvent
import ru.mibetec.model.analytics.events.PackageVerificationSuccessEvent
import ru.mibetec.model.analytics.events.PackageVerificationWrongCodeEvent
import ru.mibetec.model.package_verification.PackageVerificationProvider

class PackageVerificationPresenter(
    private val parameters: CheckInParameters,
    private val strings: StringResources,
    private val packageVerificationProvider: PackageVerificationProvider,
    private val coordinator: PackageVerificationCoordinator
) : BaseMoxyPresenter<PackageVerificationView>() {

    private var code = ""
    /**
     * For example, three wrong codes go 3 to 2 with an error shown, 2 to 1 with an error shown,
     * then 1 to 0, which calls onVerificationFailed. The count is held only in this presenter
     * instance.
     */
    private var attemptsLeft = 3

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        Analytics.track(PackageVerificationScreenShownEvent)
    }

    override fun onAttachView(view: PackageVerificationView) {
        super.onAttachView(view)
        // The title is set on every attach, not just the first, so a newly attached view also gets
        // it.
        viewState.setTitle(strings.getString(ResourceIds.packageVerificationTitle))
    }

    fun onCodeChanged(input: String) {
        code = input
        // Editing the code removes any previous error message and its error text colour.
        viewState.showError(null)
    }

    fun submit() {
        packageVerificationProvider.verify(parameters.orderId, parameters.pointId, code)
            .asRxSingle()
            .doOnSubscribe { viewState.setLoading(true) }
            .doFinally { finishSubmitLoading() }
            .subscribe({
                // A true result means the provider accepted the code.
                if (it) {
                    Analytics.track(PackageVerificationSuccessEvent)
                    coordinator.goToNextStep()
                } else {
                    attemptsLeft--
                    if (attemptsLeft == 0) {
                        Analytics.track(PackageVerificationAttemptsExceededEvent)
                        coordinator.onVerificationFailed()
                    } else {
                        Analytics.track(PackageVerificationWrongCodeEvent)
                        viewState.showError(
                            strings.getString(
                                ResourceIds.packageVerificationWrongCode
                            )
                        )
                    }
                }
            }, { err ->
                val apiErr = err?.let { ApiErrorMapper.map(it) }
                // An error that cannot be mapped counts as non-network, so it shows the
                // unknown-error message.
                val netErr = apiErr?.isNetworkError() ?: false
                if (netErr) viewState.showError(strings.getString(ResourceIds.networkError))
                else viewState.showError(strings.getString(ResourceIds.unknownError))
            })
            .also { addDisposable(it) }
    }

    /**
     * This runs through doFinally, so loading is turned off after success, wrong code or error
     * alike.
     */
    private fun finishSubmitLoading() {
        viewState.setLoading(false)
    }
}
