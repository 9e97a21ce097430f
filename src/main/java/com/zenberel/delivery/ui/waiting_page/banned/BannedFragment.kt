/*
 * Shows the banned state of the waiting page as a Moxy view. The presenter feeds a list of mixed
 * items to the recycler adapter, toggles the continue button and can ask for the support chat or a
 * logout confirmation. Button clicks and back presses are forwarded to the presenter, which
 * decides what happens, so the fragment itself only renders. The confirmation bottom sheet calls
 * the presenter's logoutManually when its primary button is pressed.
 */
package com.zenberel.delivery.ui.waiting_page.banned

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import chat.ChatNavigator
import com.zenberel.delivery.databinding.BannedFragmentBinding
import com.zenberel.delivery.ui.waiting_page.banned.adapter.BannedAdapter
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class BannedFragment : BaseMoxyFragment<BannedPresenter>(), BannedView {

    private val binding by viewBinding(BannedFragmentBinding::inflate)

    /**
     * As a fragment field the adapter outlives view recreation and is attached to each new
     * recycler in onViewCreated.
     */
    private val adapter = BannedAdapter()

    @Inject
    lateinit var chat: ChatNavigator

    override val presenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            continueToAppButton.setOnClickListener { presenter.exitWaitingPage() }
            supportButton.setOnClickListener { presenter.showSupportDialog() }
            recycler.adapter = adapter
        }
    }

    override fun showItems(items: List<Any>) = adapter.setItems(items)

    override fun openChat() {
        chat.open(requireContext())
    }

    /**
     * Back handling is left entirely to the presenter, and its result is passed on unchanged.
     */
    override fun onBackPressed() = presenter.handleBackPressed()

    override fun showLogOutConfirmation(
        title: String,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
    ) {
        showAlertDialog(
            AlertStyle.BOTTOM_SHEET_DIALOG,
            AlertConfig.Question,
            title = title,
            message =  message,
            primaryButton = AlertButton(title = positiveButtonText, style = AlertButton.ButtonStyles.PrimaryButtonStyle) {
                presenter.logoutManually()
            },
            secondaryButton = AlertButton(title = negativeButtonText, style = AlertButton.ButtonStyles.SecondaryButtonStyle)
        )
    }

    override fun showContinueButton(show: Boolean) {
        binding.continueToAppButton.setVisible(show)
    }

    companion object {

        fun newInstance(): Fragment = BannedFragment()
    }
}
