package ru.mibetec.model.hyperlocal

/** What the preferred delivery area screen shows (InputDeliveryAreaView): its texts, the input and the button's state. */
data class InputDeliveryAreaState(
    val title: String,
    val subtitle: String,
    val label: String,
    val input: String = "",
    val buttonLabel: String,
    val isEnabled: Boolean = false,
    val isInProgress: Boolean = false,
)
