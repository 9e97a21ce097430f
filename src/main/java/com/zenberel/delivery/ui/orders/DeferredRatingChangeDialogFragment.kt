/*
 * Shows a non-cancelable alert with only a body, an OK button that dismisses it and, when a url is
 * given, a more-info button that opens it in WebViewActivity. newInstance stores body and url in
 * the arguments, and onCreateDialog turns them into an AlertMessage rendered by DAlertDialog.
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

class DeferredRatingChangeDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(body: String, url: String?): DialogFragment {
            return DeferredRatingChangeDialogFragment().apply {
                val args = Bundle()
                // Body is stored as a String and read back with getCharSequence, which returns the
                // same value because String is a CharSequence.
                args.putString("body", body)
                args.putString("url", url)
                arguments = args
            }
        }
    }

    @Inject
    lateinit var strings: StringResources

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalStateException()
        val url = args.getString("url")
        val body = args.getCharSequence("body")

        val okButton = AlertButton(
            title = strings.getString(ResourceIds.ok),
            style = AlertButton.ButtonStyles.TextButtonStyle,
        ) {
            dismiss()
        }
        // No url means no second button, so the alert shows OK alone.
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
            body = body,
            firstButton = okButton,
            secondButton = linkButton,
            isCancelable = false,
        )

        return DAlertDialog(requireContext(), alertMessage)
    }
}
