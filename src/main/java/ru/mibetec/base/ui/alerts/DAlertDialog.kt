/*
 * Shows an AlertMessage as an AppCompat dialog whose views come from AlertViews. The constructor
 * copies the message's cancel flag and close actions onto the dialog. The content view is built in
 * onCreate, which runs on the first show. The second constructor takes an AlertBuilder.Alert and
 * first resolves its texts with the given context.
 */
package ru.mibetec.base.ui.alerts

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.zenberel.delivery.R

/**
 * The app's alert dialog: shows an [AlertMessage] (and [customView] under its text, if given);
 * a tap on any button closes it and then runs the button's action.
 */
class DAlertDialog @JvmOverloads constructor(
    context: Context,
    private val message: AlertMessage,
    private val customView: View? = null,
) : AppCompatDialog(context) {
    /** Shows a built [AlertBuilder.Alert], its texts resolved with [context]. */
    @JvmOverloads
    constructor(context: Context, alert: AlertBuilder.Alert, customView: View? = null) : this(context, alert.toMessage(context), customView)


    init {
        setCancelable(message.isCancelable)
        // One flag covers both back and a tap outside, so a non-cancelable alert closes only
        // through its buttons or a dismiss from code.
        setCanceledOnTouchOutside(message.isCancelable)
        // onDismiss also runs after a cancel, because a cancelled dialog is dismissed too.
        // onCancel receives the dialog itself.
        message.onDismiss?.let { action -> setOnDismissListener { action() } }
        message.onCancel?.let { action -> setOnCancelListener { action(it) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this dialog lets each button dismiss it.
        setContentView(AlertViews.create(this, message, customView))
    }

    /** Replaces the text under the title of the shown alert. */
    fun setMessage(text: CharSequence?) {
        // Changes only the text. Visibility was fixed when the content was built, so a message
        // view that started empty stays hidden.
        findViewById<android.widget.TextView>(R.id.base_alert_message)?.text = text
    }

    /**
     * showMessage returns a dialog that is already shown, with one OK button that only closes it.
     */
    companion object {
        /** Shows a dismissible alert with [title], [message] and one OK button. */
        @JvmStatic
        fun showMessage(context: Context, title: String?, message: String?): DAlertDialog =
            DAlertDialog(
                context,
                AlertMessage(
                    title = title,
                    body = message,
                    firstButton = AlertButton(context.getString(android.R.string.ok)),
                )
            ).also { it.show() }
    }
}
