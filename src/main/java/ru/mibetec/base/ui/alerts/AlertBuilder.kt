/*
 * Collects the texts and buttons of an alert and turns them into an AlertMessage shown by the
 * app's alert dialog. Each setter stores a Text, which is either a string resource id or literal
 * characters, and returns the builder for chaining. build copies the current values into an Alert.
 * Resource ids are read through a Context only when that Alert is shown or converted by toMessage,
 * and at that point each button's OnClickListener is wrapped into a plain action.
 */
package ru.mibetec.base.ui.alerts

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes

/**
 * A builder in the manner of `AlertDialog.Builder` that needs no context until the alert is shown:
 * texts may be given as string resources, which are resolved by [Alert.show] with the context it
 * gets. Buttons come in the order positive, negative, neutral.
 */
class AlertBuilder @JvmOverloads constructor(private val context: Context? = null) {

    /**
     * Null leaves the title out; AlertViews hides a missing or empty title.
     */
    private var title: Text? = null
    private var message: Text? = null
    /**
     * True by default, so back and a tap outside close the alert unless setCancelable(false) is
     * called.
     */
    private var cancelable = true
    /**
     * Each slot holds at most one button, and calling a setter again replaces it. A slot left null
     * gives no button.
     */
    private var positive: ButtonSpec? = null
    private var negative: ButtonSpec? = null
    private var neutral: ButtonSpec? = null

    fun setTitle(@StringRes titleRes: Int) = apply { title = Text.Res(titleRes) }

    /**
     * A null title clears any title set earlier, including one set by resource id.
     */
    fun setTitle(title: CharSequence?) = apply { this.title = title?.let { Text.Chars(it) } }

    fun setMessage(@StringRes messageRes: Int) = apply { message = Text.Res(messageRes) }

    fun setMessage(message: CharSequence?) = apply { this.message = message?.let { Text.Chars(it) } }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setPositiveButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        positive = ButtonSpec(Text.Res(textRes), listener)
    }

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
        positive = ButtonSpec(Text.Chars(text), listener)
    }

    fun setNegativeButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        negative = ButtonSpec(Text.Res(textRes), listener)
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
        negative = ButtonSpec(Text.Chars(text), listener)
    }

    fun setNeutralButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener?) = apply {
        neutral = ButtonSpec(Text.Res(textRes), listener)
    }

    fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
        neutral = ButtonSpec(Text.Chars(text), listener)
    }

    /** Freezes what was set so far; the builder may be changed afterwards without effect on it. */
    fun build(): Alert = Alert(title, message, cancelable, positive, negative, neutral)

    /**
     * Does the same as build, so callers used to either name can call it.
     */
    fun create(): Alert = build()

    /** A built alert; [show] resolves its texts with the given context and shows it as a popup. */
    class Alert internal constructor(
        private val title: Text?,
        private val message: Text?,
        private val cancelable: Boolean,
        private val positive: ButtonSpec?,
        private val negative: ButtonSpec?,
        private val neutral: ButtonSpec?,
    ) {
        // Always a popup, because showAlertDialog is called with its default style. Positive,
        // negative and neutral become the first, second and third buttons, styled primary,
        // secondary and text. Each carries its DialogInterface constant for its listener.
        fun show(context: Context): Dialog = context.showAlertDialog(toMessage(context))

        /** The alert's texts resolved with [context]. */
        fun toMessage(context: Context): AlertMessage = AlertMessage(
            title = title?.resolve(context),
            body = message?.resolve(context),
            firstButton = positive?.toButton(context, AlertButton.ButtonStyles.PrimaryButtonStyle, DialogInterface.BUTTON_POSITIVE),
            secondButton = negative?.toButton(context, AlertButton.ButtonStyles.SecondaryButtonStyle, DialogInterface.BUTTON_NEGATIVE),
            thirdButton = neutral?.toButton(context, AlertButton.ButtonStyles.TextButtonStyle, DialogInterface.BUTTON_NEUTRAL),
            isCancelable = cancelable,
        )
    }

    /**
     * Delays reading the string: Res looks up its id only when resolve gets a context, so the
     * builder can be filled with no context at all. Chars returns its text unchanged.
     */
    internal sealed class Text {
        abstract fun resolve(context: Context): CharSequence

        class Res(@StringRes val id: Int) : Text() {
            override fun resolve(context: Context): CharSequence = context.getString(id)
        }

        class Chars(val text: CharSequence) : Text() {
            override fun resolve(context: Context): CharSequence = text
        }
    }

    /**
     * Pairs a button's text with its listener. toButton makes an AlertButton whose action calls
     * the listener with a null dialog and the which code, for example BUTTON_NEGATIVE for the
     * negative button. A button with no listener only closes the alert.
     */
    internal class ButtonSpec(val text: Text, val listener: DialogInterface.OnClickListener?) {
        // The dialog has already closed when the listener runs, so it gets no dialog.
        fun toButton(context: Context, style: AlertButton.ButtonStyles, which: Int) =
            AlertButton(text.resolve(context).toString(), style, listener?.let { { it.onClick(null, which) } })
    }
}
