/*
 * Shows a help menu as a list inside a pull-to-refresh layout and acts as the passive view for
 * HelpMenuPresenter. List clicks, action buttons, link taps and pull-to-refresh go to the
 * presenter. The presenter calls back into this view to render items, progress, the title and
 * errors, or to navigate elsewhere. The help type comes from the fragment arguments set by
 * newInstance, and logout is sent to the presenter only after a confirmation dialog.
 */
package com.zenberel.delivery.ui.help.menu

import adapters.HelpMenuAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.ResourceIds
import com.zenberel.delivery.databinding.HelpFragmentBinding
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.about.AboutActivity
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity
import com.zenberel.delivery.ui.help.article.HelpInstructionFragment
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.messages.NewMessageActivity
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsActivity
import com.zenberel.delivery.ui.test_utils.TestUtilsActivity
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.utils.FileHelper
import ru.mibetec.base.utils.withArgument
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.AnalyticsEvents
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.analytics.screens.Screen

class HelpMenuFragment :
    BaseMvpFragment<HelpMenuView, HelpMenuPresenter>(),
    HelpMenuView {
    companion object {
        private const val ARG_HELP_TYPE = "args.type"

        /**
         * Stores the type under ARG_HELP_TYPE so that helpType can read it back.
         */
        fun newInstance(type: HelpType) = HelpMenuFragment().withArgument(ARG_HELP_TYPE, type)
    }

    private val binding by viewBinding(HelpFragmentBinding::inflate)

    /**
     * Reads the arguments again on every access, so it throws if the fragment was created without
     * newInstance.
     */
    val helpType: HelpType
        get() = requireArguments().getSerializable(ARG_HELP_TYPE) as HelpType

    /**
     * Built when the fragment is constructed, but each lambda reads presenter only when a click
     * happens, not at construction time.
     */
    private val adapter = HelpMenuAdapter(
        onItemClicked = { presenter.onItemClicked(it) },
        onActionButtonClicked = { presenter.onItemAction(it) },
        onUrlClicked = { presenter.onUrlClicked(it) },
    )

    override val screen: Screen
        get() = Screens.HELP_MENU

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.list.layoutManager = LinearLayoutManager(context)
        // A vertical divider is drawn between the rows of the list.
        binding.list.addItemDecoration(
            DividerItemDecoration(binding.list.context, DividerItemDecoration.VERTICAL)
        )
        binding.list.adapter = adapter

        // A user pull only asks the presenter to reload. The spinner is turned off only when the
        // presenter calls hideProgress.
        binding.refreshView.setOnRefreshListener { presenter.onRefresh() }
    }

    override fun showItems(viewItems: List<Any>) {
        adapter.submitList(viewItems)
    }

    override fun openAboutScreen() {
        startActivity(Intent(requireContext(), AboutActivity::class.java))
    }

    /**
     * Starts a fresh MainActivity and then finishAffinity closes this activity and the ones below
     * it in the same task, so the new main screen is left as the root.
     */
    override fun restartApp() {
        val activity = requireActivity()

        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        MainActivity.start(requireContext())
        activity.finishAffinity()
    }

    override fun openChangeLanguage() {
        ChangeLanguageActivity.start(requireContext())
    }

    override fun openNotificationSettings() {
        NotificationSettingsActivity.start(requireContext())
    }

    override fun openInstruction(name: String, url: String) {
        // Unlike the other destinations, an instruction opens as a fragment inside the current
        // navigation host instead of a new activity.
        navigationHost.navigateTo(
            HelpInstructionFragment.newInstance(name, url)
        )
    }

    override fun openUrl(url: String) {
        FileHelper.openUrl(requireContext(), url)
    }

    /**
     * Only the confirm button logs the LOGOUT event and notifies the presenter. The cancel button
     * has no handler, so nothing is logged or sent.
     */
    override fun showLogoutConfirmationDialog() {
        showAlertDialog(
            config = AlertConfig.Question,
            title = getString(ResourceIds.logout_dialog_title),
            message = getString(ResourceIds.logout_dialog_message),
            primaryButton = AlertButton(
                title = getString(ResourceIds.logout_dialog_confirm),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = {
                    Analytics.track(AnalyticsEvents.LOGOUT)
                    presenter.onLogoutConfirmed()
                }
            ),
            secondaryButton = AlertButton(
                title = getString(ResourceIds.cancel),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            )
        )
    }

    override fun showProgress() {
        // Presenter-driven loading reuses the pull-to-refresh spinner, so it looks the same as a
        // manual refresh.
        binding.refreshView.isRefreshing = true
    }

    override fun hideProgress() {
        binding.refreshView.isRefreshing = false
    }

    override fun setTitle(title: String) {
        binding.toolbar.title = title
    }

    override fun hideError() {
        binding.error.isVisible = false
    }

    override fun showError(errorMessage: String) {
        // Inline error text stays on screen until hideError is called, while showErrorDialog shows
        // the message in a separate alert instead.
        binding.error.isVisible = true
        binding.error.text = errorMessage
    }

    override fun showErrorDialog(errorMessage: String) {
        showAlertDialog(message = errorMessage)
    }

    override fun openTestUtils() {
        TestUtilsActivity.start(requireContext())
    }

    override fun openNewMessage() {
        startActivity(Intent(requireContext(), NewMessageActivity::class.java))
    }
}
