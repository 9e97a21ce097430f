/*
 * Shows a non-cancelable alert built from title, body and url arguments. The OK button calls back
 * into the parent fragment through OnConfirmListener and then dismisses the dialog. When a url was
 * passed, a second button opens it in WebViewActivity. Arguments are set only by newInstance, and
 * strings is lateinit, so it must be assigned before onCreateDialog runs.
 */
package com.zenberel.delivery.ui.checkin.code

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import dialogs.BaseDialogFragment
import javax.inject.Inject
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DAlertDialog
import com.zenberel.delivery.ui.web_view.WebViewActivity

class CodeCheckInDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(title: CharSequence?, body: CharSequence?, url: String?): DialogFragment {
            val fragment = CodeCheckInDialogFragment()
            fragment.arguments = Bundle().apply {
                putCharSequence("title", title)
                putCharSequence("body", body)
                putString("url", url)
            }
            return fragment
        }
    }

    // Must be implemented by the parent fragment that shows this dialog
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Supplies both button titles. Reading it before it is assigned throws.
     */
    @Inject
    lateinit var strings: StringResources

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog created without newInstance has no arguments and fails here instead of showing
        // an empty alert.
        val arguments = arguments ?: throw IllegalStateException()
        val url = arguments.getString("url")
        // The OK handler casts the parent fragment. The dialog must therefore be shown from the
        // child fragment manager of a fragment that implements OnConfirmListener. Otherwise the
        // click throws ClassCastException, or IllegalStateException from requireParentFragment
        // when there is no parent.
        return DAlertDialog(
            requireContext(),
            AlertMessage(
                title = arguments.getCharSequence("title"),
                body = arguments.getCharSequence("body"),
                firstButton = AlertButton(
                    title = strings.getString(ResourceIds.ok),
                    style = AlertButton.ButtonStyles.TextButtonStyle,
                    onClick = {
                        (requireParentFragment() as OnConfirmListener).onConfirm()
                        dismiss()
                    }
                ),
                // The link button is shown only when a url was passed
                secondButton =
                    if (url != null) {
                        // This button does not dismiss the dialog. After returning from the web
                        // page, the user still has to press OK.
                        AlertButton(
                            title = strings.getString(ResourceIds.more_details),
                            style = AlertButton.ButtonStyles.ColoredButtonStyle,
                            onClick = {
                                WebViewActivity.start(context, url, "", "")
                            }
                        )
                    } else {
                        null
                    },
                isCancelable = false
            )
        )
    }
}
