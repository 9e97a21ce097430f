/*
 * Shows the waiting-for-approval screen as a passive view. The presenter pushes the image, texts,
 * visibility flags and alerts into the bound widgets through the WaitingForApprovalView methods.
 * Button clicks go straight back to the presenter, and navigation comes back in as openHelp,
 * openDeleteAccount or openUri. The fragment passes WaitingPageState.WAITING to its base class and
 * keeps no screen state of its own beyond the binding.
 */
package com.zenberel.delivery.ui.waiting_page.waiting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.WaitingForApprovalFragmentBinding
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.profile.deletion.DeleteAccountFragment
import com.zenberel.delivery.ui.waiting_page.root.BaseWaitingPageFragment
import com.squareup.picasso.Picasso
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.getScreenNavigator
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.HelpEvents

class WaitingForApprovalFragment : BaseWaitingPageFragment<WaitingForApprovalPresenter>(WaitingPageState.WAITING), WaitingForApprovalView {
    companion object Factory {
        fun create() = WaitingForApprovalFragment()
    }

    /**
     * Moxy creates the presenter from the inherited presenterProvider on first access and keeps it
     * in its presenter store, so one instance outlives configuration changes and is reattached to
     * the recreated fragment.
     */
    override val presenter: WaitingForApprovalPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Field-injected and lateinit, so loadImage throws UninitializedPropertyAccessException if it
     * runs before injection has set this field.
     */
    @Inject
    lateinit var picasso: Picasso

    private val binding by viewBinding(WaitingForApprovalFragmentBinding::inflate)

    /**
     * The binding's root is returned as is, so inflater and container are not used here, and the
     * return type requires that root to be a FrameLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached after the base class has handled the new view, and each click
        // only forwards to the presenter without any checks here.
        super.onViewCreated(view, savedInstanceState)
        binding.informationButton.setOnClickListener { presenter.onInformationButtonClicked() }
        binding.confirmEmailButton.setOnClickListener { presenter.onConfirmEmailClicked() }
        binding.deleteAccountButton.setOnClickListener { presenter.onDeleteAccountClicked() }
    }

    override fun loadImage(imageUrl: String) {
        // Picasso loads asynchronously and applies ImageTransformation before the result is set on
        // binding.image, so the image can appear some time after this call returns.
        picasso.load(imageUrl).transform(ImageTransformation()).into(binding.image)
    }

    override fun setImageRes(@DrawableRes resId: Int) {
        binding.image.setImageResource(resId)
    }

    override fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    override fun setDescriptionText(description: CharSequence) {
        binding.description.text = description
    }

    override fun setLoadingVisible(visible: Boolean) {
        binding.loadingProgress.setVisible(visible)
    }

    override fun setContentVisible(visible: Boolean) {
        binding.contentContainer.setVisible(visible)
    }

    override fun setConfirmEmailVisible(visible: Boolean) {
        binding.confirmEmailButton.setVisible(visible)
    }

    override fun setConfirmEmailText(title: CharSequence) {
        binding.confirmEmailButton.text = title
    }

    override fun setDeleteAccountVisible(visible: Boolean) {
        binding.deleteAccountButton.setVisible(visible)
    }

    override fun setDeleteAccountText(title: CharSequence) {
        binding.deleteAccountButton.text = title
    }

    override fun setInformationButtonVisible(visible: Boolean) {
        binding.informationButton.setVisible(visible)
    }

    override fun setInformationButtonText(title: CharSequence) {
        binding.informationButton.text = title
    }

    override fun showAlert(title: String, message: String, positive: AlertButton, negative: AlertButton) {
        // Always shown as a bottom sheet with the waiting-alert icon in its title, and the
        // presenter supplies both buttons with their actions.
        showAlertDialog(
            style = AlertStyle.BOTTOM_SHEET_DIALOG,
            config = AlertConfig.AlertTitle(R.drawable.ic_waiting_alert),
            title = title,
            message = message,
            primaryButton = positive,
            secondaryButton = negative
        )
    }

    override fun openHelp() =
        HelpActivity.start(requireContext(), HelpEvents.Source.WAITING_PAGE)

    override fun openDeleteAccount() = getScreenNavigator()
        .openScreen(DeleteAccountFragment())

    override fun openUri(uri: Uri) {
        // If no installed app can handle an ACTION_VIEW for this uri, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
