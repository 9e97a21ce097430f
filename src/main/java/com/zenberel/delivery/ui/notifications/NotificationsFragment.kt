/*
 * Renders the courier's notification list by collecting the view model's state flow and rebuilding
 * a container of inflated item bindings on every emission. Each row uses the shared
 * showNotification extension, which the details screen also uses, to show the text with clickable
 * web links and the formatted date. Taps on a row and on links are passed to the view model, which
 * does the navigation.
 */
package com.zenberel.delivery.ui.notifications

import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zenberel.delivery.databinding.NotificationItemBinding
import com.zenberel.delivery.databinding.NotificationsFragmentBinding
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.notifications.viewmodel.NotificationsViewModel
import kotlinx.coroutines.flow.collect
import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.views.LinkableTextView
import ru.mibetec.base.utils.viewBinding

/** The courier's messages, newest first; a tap opens one, a link in one opens its screen. */
class NotificationsFragment : BaseMvvmFragment<NotificationsViewModel, Unit>() {

    private val binding by viewBinding(NotificationsFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view's lifecycle and suspended while it is below STARTED, so
        // no binding is touched after the view is gone.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.stateFlow.collect { notifications ->
                binding.notificationsEmpty.isVisible = notifications.isEmpty()
                // Each emission clears the rows and inflates them again instead of diffing; an
                // empty list leaves only the empty label visible.
                binding.notificationsList.removeAllViews()
                notifications.forEach { notification ->
                    val item = NotificationItemBinding.inflate(layoutInflater, binding.notificationsList, true)
                    item.showNotification(notification, viewModel::onLinkClicked)
                    // The row captures its own notification, so a tap opens the message that row
                    // shows.
                    item.root.setOnClickListener { viewModel.onNotificationClicked(notification) }
                }
            }
        }
    }

    override fun handleEffect(eff: Unit) = Unit
}

/** Shows [notification]'s text, its web links opened through [onLinkClicked], and its date. */
internal fun NotificationItemBinding.showNotification(notification: Notification, onLinkClicked: (String) -> Unit) {
    notificationText.showLinkedText(notification.text, onLinkClicked)
    // A new formatter is created for each call and uses the long date-time pattern.
    notificationDate.text = DateTimeFormatter().format(DateTimeFormat.DATE_TIME_LONG, notification.dateTime)
}

private fun LinkableTextView.showLinkedText(message: String, onLinkClicked: (String) -> Unit) {
    // Linkify marks only web URLs as spans, so a message with one web address gets one clickable
    // span, and emails and phone numbers stay plain text.
    text = SpannableString(message).also { Linkify.addLinks(it, Linkify.WEB_URLS) }
    // Every tapped URI is passed to onLinkClicked, and the handler always reports true.
    setUriClickHandler { onLinkClicked(it); true }
}
