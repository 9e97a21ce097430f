/*
 * Runs the account-deletion flow. On attach it requests a verification code for the courier's
 * email. It keeps the latest code and its validity from the view, and on delete it calls
 * courierProvider.deleteAccount with that code. Success logs the courier out with ACCOUNT_DELETED
 * and opens the unauthorized screen; a failure shows either a network message or a generic one.
 * Code requests are throttled to one per three minutes via lastCodeRequestTime, and each
 * subscription is disposed with the presenter.
 */
package com.zenberel.delivery.ui.profile.deletion

import com.zenberel.delivery.model.registration.VerificationCodeProvider
import kotlin.properties.Delegates
import org.joda.time.DateTime
import org.joda.time.Minutes
import app.resources.ResourceIds
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.delayProgress
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.LogoutReason
import time.DateTimeProvider

class DeleteAccountPresenter(
    private val clock: DateTimeProvider,
    private val courierProvider: CourierProvider,
    private val strings: StringResources,
    private val verificationCodeProvider: VerificationCodeProvider
) : BaseMoxyPresenter<DeleteAccountView>() {

    /**
     * Set only after a successful request; null means no code has been sent yet, so the next
     * attach may request one.
     */
    private var lastCodeRequestTime: DateTime? = null

    private var code = ""
    /**
     * Every assignment, even of the same value, calls setDeleteEnabled, which keeps the button in
     * step with validity.
     */
    private var valid by Delegates.observable(false) { _, _, valid ->
        viewState.setDeleteEnabled(valid)
    }

    override fun onAttachView(view: DeleteAccountView) {
        // Self-assignment fires the observer, so a newly attached view gets the current enabled
        // state.
        valid = valid
        requestVerificationCode()
    }

    fun updateCode(code: String, isValid: Boolean) {
        this.code = code
        this.valid = isValid
    }

    fun deleteAccount() {
        // Does nothing when the last reported code was invalid.
        if (valid) {
            courierProvider.deleteAccount(code).delayProgress(
                showProgress = { viewState.setProgressVisible(true) },
                hideProgress = { viewState.setProgressVisible(false) }
            ).applySchedulers().subscribe({
                onAccountDeleted()
            }) {
                viewState.showError(
                    strings.getString(
                        if (it is ApiException && it.error.isNetworkError()) {
                            ResourceIds.networkErrorMessage
                        } else {
                            ResourceIds.deleteAccountErrorMessage
                        }
                    )
                )
            }.disposeOnDestroy()
        }
    }

    private fun onAccountDeleted() {
        val logoutReason = LogoutReason.ACCOUNT_DELETED
        // Logs out before asking the view to navigate, using the same reason for both.
        courierProvider.logout(logoutReason)
        viewState.openUnauthorized(logoutReason)
    }

    private fun requestVerificationCode() {
        val time = clock.now()
        // isBefore is strict. Example: after a code sent at 10:00:00, a request at 10:03:00 is
        // refused because 10:00:00 is not before 10:00:00, while one at 10:03:01 is allowed.
        val canRequest = lastCodeRequestTime == null || lastCodeRequestTime!!.isBefore(time.minus(Minutes.THREE))
        val email = courierProvider.getCourier()?.email
        // With no courier or no email, nothing is requested and no error is shown.
        if (canRequest && email != null) {
            verificationCodeProvider.requestCode(email, true).delayProgress(
                showProgress = { viewState.setProgressVisible(true) },
                hideProgress = { viewState.setProgressVisible(false) }
            ).applySchedulers().subscribe({
                // Stores the time read before the call, not the time of the response.
                lastCodeRequestTime = time
            }) {
                viewState.showAlert(
                    strings.getString(
                        if (it is ApiException && it.error.isNetworkError()) {
                            ResourceIds.networkErrorMessage
                        } else {
                            ResourceIds.codeRequestErrorMessage
                        }
                    ),
                    AlertButton(
                        strings.getString(ResourceIds.retry),
                        AlertButton.ButtonStyles.PrimaryButtonStyle
                    ) {
                        // Retry reruns the whole check, including the three-minute throttle;
                        // cancel exits the flow.
                        requestVerificationCode()
                    },
                    AlertButton(
                        strings.getString(ResourceIds.cancel),
                        AlertButton.ButtonStyles.SecondaryButtonStyle
                    ) {
                        viewState.finishFlow()
                    }
                )
            }.disposeOnDestroy()
        }
    }
}
