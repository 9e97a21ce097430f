/*
 * Shows a non-cancelable alert telling the user the abandon succeeded, with a fixed title from
 * resources, a body from the arguments, an OK button and an optional more-info link. newInstance
 * writes body and url into the fragment arguments, and onCreateDialog reads them, builds an
 * AlertMessage and wraps it in DAlertDialog. OK notifies the host activity through
 * SuccessCallback, while the link opens url in WebViewActivity without closing the dialog.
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
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DAlertDialog

class AbandonSuccessfulDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(body: CharSequence, url: String?): DialogFragment =
            AbandonSuccessfulDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence("body", body)
                    putString("url", url)
                }
            }
    }

    @Inject
    lateinit var strings: StringResources

    interface SuccessCallback {
        fun onAbandonSuccessConfirmed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments exist only when the fragment came from newInstance or was restored with them,
        // so any other construction fails here.
        val args = arguments ?: throw IllegalStateException()
        val url = args.getString("url")
        val title = strings.getString(ResourceIds.abandonSuccessTitle)
        val body = args.getCharSequence("body")

        val okButton = AlertButton(
            title = strings.getString(ResourceIds.ok),
            style = AlertButton.ButtonStyles.TextButtonStyle,
        ) {
            // The host activity must implement SuccessCallback or this cast throws. onAbandonSuccessConfirmed runs
            // before dismiss.
            (requireActivity() as SuccessCallback).onAbandonSuccessConfirmed()
            dismiss()
        }
        // A null url leaves the second button slot empty, so the dialog shows OK alone.
        val linkButton = if (url == null) {
            null
        } else {
            AlertButton(
                title = strings.getString(ResourceIds.moreInfo),
                style = AlertButton.ButtonStyles.ColoredButtonStyle,
            ) {
                WebViewActivity.start(context, url, "", "")
            }
        }

        val alertMessage = AlertMessage(
            title = title,
            body = body,
            firstButton = okButton,
            secondButton = linkButton,
            isCancelable = false,
        )

        return DAlertDialog(requireContext(), alertMessage)
    }
}
