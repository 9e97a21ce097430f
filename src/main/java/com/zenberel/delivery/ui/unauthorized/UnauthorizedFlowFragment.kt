/*
 * Hosts the unauthorized flow: it stores the logout reason and skip flag as arguments, gets its
 * presenter from presenterProvider, and carries out the presenter's view commands. Each way out of
 * the flow starts a new activity and then finishes the affinity stack, either relaunching
 * UnauthorizedActivity or opening MainActivity.
 */
package com.zenberel.delivery.ui.unauthorized

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.courier.local.models.LogoutReason
import uikit.AnimIds
import app.resources.LayoutIds

class UnauthorizedFlowFragment : BaseMoxyFlowFragment<UnauthorizedFlowPresenter>(),
    UnauthorizedFlowView {
    companion object {
        fun newInstance(
            logoutReason: LogoutReason?,
            skipRestoreSession: Boolean,
        ): UnauthorizedFlowFragment {
            return UnauthorizedFlowFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("logoutReason", logoutReason)
                    putBoolean("skipRestoreSession", skipRestoreSession)
                }
            }
        }
    }

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    /**
     * Null when arguments are missing or the stored value is not a LogoutReason;
     * skipRestoreSession likewise falls back to false.
     */
    val logoutReason: LogoutReason? get() = arguments?.getSerializable("logoutReason") as? LogoutReason

    val skipRestoreSession: Boolean get() = arguments?.getBoolean("skipRestoreSession") ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override val presenter: UnauthorizedFlowPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override val containerId: Int = LayoutIds.flowContainer

    override fun relaunchLogin(skipRestoreSession: Boolean) {
        // The transition is overridden before the restart. The new activity gets the default null
        // reason, so the logout alert is not shown again.
        requireActivity().overridePendingTransition(AnimIds.enter, AnimIds.exit)
        UnauthorizedActivity.startClearingTask(
            requireActivity(),
            skipRestoreSession = skipRestoreSession,
        )
    }

    override fun openProfileTab() {
        // Opens main on the profile tab, then finishes this task stack so back does not lead into
        // the unauthorized flow.
        MainActivity.start(requireContext(), MainPath.fromTab(MainTab.PROFILE))
        requireActivity().finishAffinity()
    }

    override fun showAlert(
        icon: AlertConfig,
        title: CharSequence,
        message: CharSequence,
    ) {
        // The icon parameter is passed as the dialog config, for example AlertConfig.Warning for
        // logout reasons.
        showAlertDialog(
            config = icon,
            title = title,
            message = message,
        )
    }

    override fun openMainScreen() {
        MainActivity.start(requireContext())
        requireActivity().finishAffinity()
    }


}
