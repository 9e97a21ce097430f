/*
 * Sends the user's GST compliance choice as a single profile field update and handles the outcome.
 * On success it leaves the screen through the router; on failure it re-enables the buttons and
 * shows an error dialog. accept and reject both disable the buttons before calling the shared
 * submit method, and retry replays the status that was last submitted.
 */
package com.zenberel.delivery.ui.profile.gst.agreement

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.profile_settings.ProfileField
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import app.registration.requisites.IndiaRequisites
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.local.models.GstComplianceAcknowledgementStatus

class GoodsAndServicesTaxPresenter(
    private val manager: AuthorizationProvider,
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val router: Router
) : BaseMoxyPresenter<GoodsAndServicesTaxView>() {

    /** The status sent last; kept here, as the presenter outlives a recreated screen. */
    private var lastStatus = GstComplianceAcknowledgementStatus.ACCEPTED

    /**
     * The status is recorded before the request is made, so retry can resend it after a failure.
     * The field key is the India requisites GST status key, and the value is the status's
     * serverCode.
     */
    private fun submitGstComplianceStatus(status: GstComplianceAcknowledgementStatus) {
        lastStatus = status
        val requisitesPatch = ProfileField(
            key = IndiaRequisites.INSTANCE.gstComplianceAcknowledgementStatus.key,
            value = status.serverCode
        )
        // The subscription is disposed when the presenter is destroyed, so a response that arrives
        // later reaches neither the view nor the router.
        profileSettingsProvider.updateField(requisitesPatch)
            .applySchedulers()
            .subscribe(
                {
                    viewState.setAcceptEnabled(true)
                    viewState.setRejectEnabled(true)
                    router.exit()
                },
                {
                    viewState.setAcceptEnabled(true)
                    viewState.setRejectEnabled(true)
                    viewState.showErrorDialog()
                }
            )
            .disposeOnDestroy()
    }

    fun accept() {
        viewState.setAcceptEnabled(false)
        viewState.setRejectEnabled(false)
        submitGstComplianceStatus(GstComplianceAcknowledgementStatus.ACCEPTED)
    }

    /**
     * For example, if reject fails, lastStatus stays REJECTED, so retry calls reject again. That
     * disables both buttons and resends REJECTED.
     */
    fun reject() {
        viewState.setAcceptEnabled(false)
        viewState.setRejectEnabled(false)
        submitGstComplianceStatus(GstComplianceAcknowledgementStatus.REJECTED)
    }

    /** Sends again the status whose request failed. */
    fun retry() = if (lastStatus == GstComplianceAcknowledgementStatus.REJECTED) reject() else accept()
}
