/*
 * Builds a non-cancelable info alert asking the user to confirm abandoning, with confirm, optional
 * more-info and cancel buttons. newInstance stores body and an optional url in the fragment
 * arguments, and onCreateDialog reads them back into an AlertMessage shown through DAlertDialog.
 * Confirming reports to the host activity through ConfirmationCallback, while the more-info button
 * opens url in WebViewActivity and leaves the dialog open.
 */
package com.zenberel.delivery.ui.orders

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import dialogs.BaseDialogFragment
import javax.inject.Inject
import app.resources.ColorRes
import app.resources.ResourceIds
import com.zenberel.delivery.ui.web_view.WebViewActivity
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DAlertDialog

class AbandonConfirmationDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Values go into arguments rather than fields so they survive the framework recreating the
         * fragment; a null url is stored as is and later hides the link button.
         */
        fun newInstance(body: CharSequence, url: String?): DialogFragment =
            AbandonConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence("body", body)
                    putString("url", url)
                }
            }
    }

    /**
     * Must be set before onCreateDialog reads it, or the lateinit access throws.
     */
    @Inject
    lateinit var strings: StringResources

    interface ConfirmationCallback {
        fun onAbandonRequested()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalStateException()
        val url = args.getString("url")
        val alertConfig = AlertConfig.Info
        val body = args.getCharSequence("body")

        val confirmButton = AlertButton(
            title = strings.getString(ResourceIds.confirm),
            style = AlertButton.ButtonStyles.PrimaryButtonStyle,
        ) {
            // The host activity must implement ConfirmationCallback, or this cast throws when the user
            // confirms. onAbandonRequested runs before dismiss.
            (requireActivity() as ConfirmationCallback).onAbandonRequested()
            dismiss()
        }
        val cancelButton = AlertButton(
            title = strings.getString(ResourceIds.cancel),
            style = AlertButton.ButtonStyles.SecondaryButtonStyle,
        ) {
            dismiss()
        }
        // With no url the second slot is null, so only the confirm and cancel buttons are passed.
        val linkButton = if (url != null) {
            AlertButton(
                title = strings.getString(ResourceIds.moreInfo),
                style = AlertButton.ButtonStyles.ColoredButtonStyle,
            ) {
                WebViewActivity.start(context, url, "", "")
            }
        } else {
            null
        }

        val alertMessage = AlertMessage(
            config = alertConfig,
            body = body,
            firstButton = confirmButton,
            secondButton = linkButton,
            thirdButton = cancelButton,
            isCancelable = false,
        )

        return DAlertDialog(requireContext(), alertMessage)
    }
}
