/*
 * Builds an AlertMessage step by step with chainable setters. Unlike AlertBuilder, it resolves
 * string resources at once with its context, which defaults to the application context from
 * ContextHelper. create wraps the platform listeners into plain actions: each OnClickListener gets
 * a null dialog and its which code, and the dismiss listener gets a null dialog. There is no
 * neutral button, so the third slot always stays empty.
 */
package ru.mibetec.base.ui.alerts

import android.content.Context
import android.content.DialogInterface
import context.ContextHelper
import androidx.annotation.StringRes

/**
 * Builds an [AlertMessage] the way `AlertDialog.Builder` builds a dialog: the positive button
 * first, then the negative one.
 */
class AlertMessageBuilder @JvmOverloads constructor(
    private val context: Context = ContextHelper.getAppContext(),
) {

    /**
     * Null hides the icon.
     */
    private var config: AlertConfig? = null
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var cancelable = true
    private var positive: AlertButton? = null
    private var negative: AlertButton? = null
    /**
     * Null means nothing extra runs on close. create turns a set listener into the message's
     * onDismiss.
     */
    private var onDismiss: DialogInterface.OnDismissListener? = null

    fun setType(config: AlertConfig?) = apply { this.config = config }

    fun setTitle(title: CharSequence?) = apply { this.title = title }

    /**
     * Resolved now with the builder's context, so the text follows that context's resources and
     * not those of the screen that later shows the alert.
     */
    fun setTitle(@StringRes titleRes: Int) = apply { this.title = context.getString(titleRes) }

    fun setMessage(message: CharSequence?) = apply { this.message = message }

    fun setMessage(@StringRes messageRes: Int) = apply { this.message = context.getString(messageRes) }

    /** Runs whenever the alert closes; the dialog is already gone, so the listener gets none. */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) = apply { this.onDismiss = listener }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    /**
     * Setting a button again replaces it. The code BUTTON_POSITIVE lets a listener shared by both
     * buttons tell which one was tapped.
     */
    fun setPositiveButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        positive = button(context.getString(textRes), AlertButton.ButtonStyles.PrimaryButtonStyle,
            listener, DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * The negative button gets the secondary style and BUTTON_NEGATIVE.
     */
    fun setNegativeButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        negative = button(context.getString(textRes), AlertButton.ButtonStyles.SecondaryButtonStyle,
            listener, DialogInterface.BUTTON_NEGATIVE)
    }

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
        positive = button(text.toString(), AlertButton.ButtonStyles.PrimaryButtonStyle, listener, DialogInterface.BUTTON_POSITIVE)
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
        negative = button(text.toString(), AlertButton.ButtonStyles.SecondaryButtonStyle, listener, DialogInterface.BUTTON_NEGATIVE)
    }

    /**
     * No onCancel is passed, so a dismissal without a button runs only the dismiss listener.
     */
    fun create(): AlertMessage = AlertMessage(config, title, message, positive, negative, null, cancelable,
        onDismiss?.let { listener -> { listener.onDismiss(null) } })

    fun build(): AlertMessage = create()

    private fun button(text: String, style: AlertButton.ButtonStyles, listener: DialogInterface.OnClickListener?, which: Int) =
        // The dialog has already closed when the listener runs, so it gets no dialog.
        AlertButton(text, style, listener?.let { { it.onClick(null, which) } })
}
