/*
 * Screen that shows the GST agreement text with accept and reject buttons, and sends both clicks
 * to its Moxy presenter. The presenter drives the view back through GoodsAndServicesTaxView: it
 * disables both buttons while a request is pending, re-enables them when the request ends, and
 * asks for the error dialog on failure.
 */
package com.zenberel.delivery.ui.profile.gst.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.GoodsAndServicesTaxAgreementFragmentBinding
import com.zenberel.delivery.model.AuthorizationProvider
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

class GoodsAndServicesTaxAgreementFragment : BaseMoxyFragment<GoodsAndServicesTaxPresenter>(), GoodsAndServicesTaxView {

    @Inject
    lateinit var authorizationProvider: AuthorizationProvider

    private val binding by viewBinding(GoodsAndServicesTaxAgreementFragmentBinding::inflate)

    /**
     * moxyPresenter ties the presenter to Moxy's lifecycle. The instance comes from
     * presenterProvider when it is first created, and is kept across view recreation.
     */
    override val presenter: GoodsAndServicesTaxPresenter by moxyPresenter { presenterProvider.get() }

    fun isBackEnabled(): Boolean = true

    /**
     * The presenter passes false when a request starts and true when it ends, whether it succeeded
     * or failed.
     */
    override fun setAcceptEnabled(isEnabled: Boolean) {
        binding.acceptButton.isEnabled = isEnabled
    }

    override fun setRejectEnabled(isEnabled: Boolean) {
        binding.rejectButton.isEnabled = isEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            toolbar.setTitle(ResourceIds.gst_agreement_title)
            // The toolbar's navigation arrow acts like the system back button, through the
            // activity's onBackPressed.
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

            agreementText.setText(ResourceIds.gst_agreement_text)

            // Clicks go straight to the presenter, which disables both buttons before sending, so
            // a second tap cannot start another request.
            acceptButton.setOnClickListener { presenter.accept() }
            rejectButton.setOnClickListener { presenter.reject() }
        }
    }

    /**
     * Retry resubmits the status the user last chose. Cancel only dismisses the dialog. The buttons
     * are already re-enabled by then, so the user can choose again.
     */
    override fun showErrorDialog() {
        showAlertDialog(
            config = AlertConfig.Error,
            title = getString(ResourceIds.gst_agreement_error),
            primaryButton = AlertButton(getString(ResourceIds.retry), AlertButton.ButtonStyles.PrimaryButtonStyle) { presenter.retry() },
            secondaryButton = AlertButton(getString(ResourceIds.cancel), AlertButton.ButtonStyles.SecondaryButtonStyle)
        )
    }
}
