/*
 * Shows a non-cancelable warning alert whose title and body come from the fragment arguments. It
 * has an OK button that only dismisses it and an optional more-info button that opens url in
 * WebViewActivity. newInstance packs the three nullable values into a Bundle so they survive
 * recreation, and onCreateDialog unpacks them into an AlertMessage shown through DAlertDialog on
 * the host activity.
 */
package com.zenberel.delivery.ui.orders

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import dialogs.BaseDialogFragment
import javax.inject.Inject
import app.resources.ColorRes
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DAlertDialog
import com.zenberel.delivery.ui.web_view.WebViewActivity

class CheckInDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * All three values may be null; a null title or body is passed through unchanged, and a
         * null url drops the link button.
         */
        fun newInstance(title: CharSequence?, body: CharSequence?, url: String?): DialogFragment =
            CheckInDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence("title", title)
                    putCharSequence("body", body)
                    putString("url", url)
                }
            }
    }

    @Inject
    lateinit var strings: StringResources

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalStateException()
        val url = args.getString("url")
        val alertConfig = AlertConfig.Warning
        val title = args.getCharSequence("title")
        val body = args.getCharSequence("body")

        val okButton = AlertButton(
            title = strings.getString(ResourceIds.ok),
            style = AlertButton.ButtonStyles.TextButtonStyle,
        ) {
            dismiss()
        }
        val linkButton = if (url != null) {
            AlertButton(
                title = strings.getString(ResourceIds.moreInfo),
                style = AlertButton.ButtonStyles.ColoredButtonStyle,
            ) {
                // Uses requireContext, so tapping the link after the fragment has detached throws
                // IllegalStateException instead of passing a null context.
                WebViewActivity.start(requireContext(), url, "", "")
            }
        } else {
            null
        }

        val alertMessage = AlertMessage(
            config = alertConfig,
            title = title,
            body = body,
            firstButton = okButton,
            secondButton = linkButton,
            isCancelable = false,
        )

        return DAlertDialog(requireActivity(), alertMessage)
    }
}
