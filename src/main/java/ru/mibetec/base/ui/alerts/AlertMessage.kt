package ru.mibetec.base.ui.alerts

/** What an alert shows: icon kind, title, body, up to three buttons, and whether it may be dismissed. */
class AlertMessage @JvmOverloads constructor(
    val config: AlertConfig? = null,
    val title: CharSequence? = null,
    val body: CharSequence? = null,
    val firstButton: AlertButton? = null,
    val secondButton: AlertButton? = null,
    val thirdButton: AlertButton? = null,
    val isCancelable: Boolean = true,
) {
    val buttons: List<AlertButton>
        get() = listOfNotNull(firstButton, secondButton, thirdButton)
}
