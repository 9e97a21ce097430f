/*
 * Holds everything one alert shows, as plain values fixed when it is built. DAlertDialog and the
 * bottom sheet read the flag and actions, and AlertViews draws the texts and buttons.
 */
package ru.mibetec.base.ui.alerts

/** What an alert shows: icon kind, title, body, up to three buttons, whether it may be dismissed and what runs when it closes. */
class AlertMessage @JvmOverloads constructor(
    val config: AlertConfig? = null,
    val title: CharSequence? = null,
    val body: CharSequence? = null,
    val firstButton: AlertButton? = null,
    val secondButton: AlertButton? = null,
    val thirdButton: AlertButton? = null,
    val isCancelable: Boolean = true,
    /** Runs whenever the alert closes, by a button or by being dismissed. */
    val onDismiss: (() -> Unit)? = null,
    /** Runs when the alert is dismissed without a button (back, or a tap outside it). */
    val onCancel: ((android.content.DialogInterface) -> Unit)? = null,
) {
    /**
     * Computed on every read: the set buttons in first, second, third order with nulls skipped. A
     * message with only a third button therefore shows one button.
     */
    val buttons: List<AlertButton>
        get() = listOfNotNull(firstButton, secondButton, thirdButton)
}
