/*
 * Shows one notification in full, using the same item layout and drawing code as the notification
 * list. The text and date come from the view model's state, and a tapped link goes back to the
 * view model, which navigates.
 */
package com.zenberel.delivery.ui.notification_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.NotificationItemBinding
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.notification_details.viewmodel.NotificationDetailsViewModel
import com.zenberel.delivery.ui.notifications.showNotification
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.utils.viewBinding

/** One of the courier's messages in full; a link in it opens its screen. */
class NotificationDetailsFragment : BaseMvvmFragment<NotificationDetailsViewModel, Unit>() {

    private val binding by viewBinding(NotificationItemBinding::inflate)

    /**
     * Read from the arguments that newInstance stores; requireArguments throws if the fragment was
     * created without them.
     */
    val notification: Notification
        get() = requireArguments().getSerializable(ARG_NOTIFICATION) as Notification

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drawn once from the current state and not collected as a flow; the view model never
        // changes its state, so nothing needs redrawing.
        binding.showNotification(viewModel.state, viewModel::onLinkClicked)
    }

    override fun handleEffect(eff: Unit) = Unit

    companion object {
        private const val ARG_NOTIFICATION = "args.notification"

        /**
         * This is the only place the argument that notification reads gets set, so build the
         * fragment through this method.
         */
        fun newInstance(notification: Notification) = NotificationDetailsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_NOTIFICATION, notification) }
        }
    }
}
