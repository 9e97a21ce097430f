/*
 * Describes one button of an alert as plain data. AlertViews draws it and, on a tap, dismisses the
 * dialog before running onClick.
 */
package ru.mibetec.base.ui.alerts

/** A button of an alert: its text, look and what a tap does (the alert closes either way). */
class AlertButton @JvmOverloads constructor(
    val title: String,
    val style: ButtonStyles = ButtonStyles.PrimaryButtonStyle,
    val onClick: (() -> Unit)? = null,
) {
    /** The looks a button may have. */
    sealed class ButtonStyles {
        /**
         * AlertViews maps these onto three Material looks. Primary, colored, destructive and
         * default are filled; secondary and tertiary are outlined; text is borderless.
         */
        object PrimaryButtonStyle : ButtonStyles()
        object SecondaryButtonStyle : ButtonStyles()
        object TertiaryButtonStyle : ButtonStyles()
        object TextButtonStyle : ButtonStyles()
        object ColoredButtonStyle : ButtonStyles()
        object DestructiveButtonStyle : ButtonStyles()
        object DefaultButtonStyle : ButtonStyles()
    }
}
