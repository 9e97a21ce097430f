/*
 * Hosts the profile tab's navigation flow. It builds its arguments from an optional start path and
 * notification, reads them back through property delegates, and sends later navigation requests to
 * its store as commands.
 */
package com.zenberel.delivery.ui.profile.flow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.profile.flow.store.FlowStore
import com.zenberel.utils.argument
import resources.ViewIds
import ru.mibetec.base.ui.base.BaseTeaFlowFragment
import ru.mibetec.base.utils.viewBinding
import tabs.MainTabProvider

class ProfileFlowFragment :
    BaseTeaFlowFragment<FlowStore, FlowStore.Effect>(),
    MainTabProvider {

    companion object {

        fun newInstance(path: String?, notification: Notification? = null) = ProfileFlowFragment().apply {
            val bundle = Bundle()
            // The path key is left out when the path is null, so initialPath then reads back null.
            if (path != null) {
                bundle.putString("initial_path", path)
            }
            // The notification is stored even when null, so ArgumentDelegate finds the key in
            // either case.
            bundle.putSerializable("notification", notification)
            arguments = bundle
        }
    }

    override val layoutId = ViewIds.flow_container
    private val binding by viewBinding(FragmentFlowBinding::inflate)

    /**
     * The keys used here and below must match the ones written in newInstance, or the values read
     * back null.
     */
    internal val initialPath: String? by argument("initial_path")
    internal val notification by ArgumentDelegate("notification")

    override val mainTab = MainTab.PROFILE

    override fun handleEffect(eff: FlowStore.Effect) {
        // No effects are handled here.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Navigation happens only through a Navigate command sent to the store, with the path and any
     * notification included.
     */
    fun openPath(path: String, notification: Notification? = null) {
        store.dispatch(FlowStore.Command.Navigate(path, notification))
    }
}
