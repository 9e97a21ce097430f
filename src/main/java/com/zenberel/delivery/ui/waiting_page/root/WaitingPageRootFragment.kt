/*
 * Hosts the waiting-page screen: a toolbar with a help button, a pull-to-refresh layout, and one
 * child fragment in R.id.content that the presenter's state selects. The presenter pushes a
 * WaitingPageState through showState. That call swaps the child only when the new state differs
 * from the one the current child stands for, and it also shows or hides the toolbar.
 * Pull-to-refresh calls the presenter's onUpdateRequested, which later turns the spinner off
 * through setRefreshing. Back presses are passed to the current child when it handles them.
 */
package com.zenberel.delivery.ui.waiting_page.root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.WaitingPageFragmentBinding
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.waiting_page.approved.RegistrationApprovedFragment
import com.zenberel.delivery.ui.waiting_page.banned.BannedFragment
import com.zenberel.delivery.ui.waiting_page.failed.RegistrationFailedFragment
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.ResubmitRequisitesFragment
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list_v2.view.ResubmitRequisitesV2Fragment
import com.zenberel.delivery.ui.waiting_page.waiting.WaitingForApprovalFragment
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class WaitingPageRootFragment : BaseMvpFragment<WaitingPageRootView, WaitingPageRootPresenter>(), WaitingPageRootView {

    companion object {
        fun create(): WaitingPageRootFragment = WaitingPageRootFragment()
    }

    /**
     * onCreateView returns this binding's root typed as LinearLayout, so the layout's root view
     * has to stay a LinearLayout.
     */
    private val binding by viewBinding(WaitingPageFragmentBinding::inflate)

    override val screen: Screen
        get() = Screens.waitingPage

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): LinearLayout = binding.root

    /**
     * Показывает или скрывает индикатор обновления
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = isRefreshing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarTitle.setText(R.string.waiting_page_title)
        binding.helpButton.setOnClickListener {
            HelpActivity.start(requireContext(), HelpEvents.Source.WAITING_PAGE)
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            presenter.onUpdateRequested()
        }
    }

    /**
     * Returns false, leaving the press to the caller, when R.id.content is empty, when its child
     * is not a BaseWaitingPageFragment or BackPressHandler, or when the child itself returns
     * false.
     */
    override fun onBackPressed(): Boolean {
        return (findChildFragment() as? BackPressHandler)?.onBackPressed() ?: false
    }

    override fun showError(errorMessage: String) {
        SnackbarPlus.show(requireActivity(), SnackbarPlus.Style.ERROR, errorMessage)
    }

    /**
     * The hosting activity is finished after MainActivity starts, so going back does not return to
     * the waiting page.
     */
    override fun openMainScreen() {
        MainActivity.start(requireContext())
        requireActivity().finish()
    }

    override fun showState(
        state: WaitingPageState,
        shouldUseNewResubmit: Boolean
    ) {
        // The check compares against the visible child rather than a stored field, so a repeated
        // state keeps the existing child. This happens when the presenter re-sends its state after
        // reattach. Either resubmit version counts as RESUBMIT, so a change of
        // shouldUseNewResubmit alone does not replace the child.
        if (getDisplayedState() != state) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    createStateFragment(state, shouldUseNewResubmit),
                )
                .commit()
        }

        // The toolbar, with its help button, is hidden only for BANNED and shown for every other
        // state.
        binding.toolbar.setVisible(state != WaitingPageState.BANNED)
    }

    private fun createStateFragment(
        state: WaitingPageState,
        shouldUseNewResubmit: Boolean
    ): Fragment = when (state) {
        WaitingPageState.WAITING -> WaitingForApprovalFragment.create()
        WaitingPageState.RESUBMIT -> {
            // shouldUseNewResubmit comes from the presenter's A/B testing provider and only
            // matters for RESUBMIT.
            if (shouldUseNewResubmit) {
               ResubmitRequisitesV2Fragment.create()
            } else {
                ResubmitRequisitesFragment.create()
            }
        }
        WaitingPageState.APPROVED -> RegistrationApprovedFragment.newInstance()
        WaitingPageState.FAILED -> RegistrationFailedFragment.create()
        WaitingPageState.BANNED -> BannedFragment.newInstance()
    }

    /**
     * Maps the current child back to its state. It returns null when nothing is shown yet, so the
     * first showState always commits a fragment.
     */
    private fun getDisplayedState(): WaitingPageState? {
        return when (val fragment = findChildFragment()) {
            is WaitingForApprovalFragment -> WaitingPageState.WAITING
            is ResubmitRequisitesFragment -> WaitingPageState.RESUBMIT
            is ResubmitRequisitesV2Fragment -> WaitingPageState.RESUBMIT
            is RegistrationApprovedFragment -> WaitingPageState.APPROVED
            is RegistrationFailedFragment -> WaitingPageState.FAILED
            is BannedFragment -> WaitingPageState.BANNED
            else -> null
        }
    }

    /**
     * The cast yields null for any child that is not a BaseWaitingPageFragment, so
     * getDisplayedState and onBackPressed both treat such a child as absent.
     */
    private fun findChildFragment(): Fragment? {
        return childFragmentManager.findFragmentById(R.id.content) as? BaseWaitingPageFragment<*>
    }
}
