/*
 * Holds one composable lambda that draws the delivery area input from fixed sample texts, with
 * both flags set to true and three empty callbacks.
 */
package ru.mibetec.model.hyperlocal

import androidx.compose.runtime.Composable

/**
 * The state's arguments are positional, so their order must follow InputDeliveryAreaState's
 * parameters.
 */
internal object InputDeliveryAreaComposableSingletons {
    // Delivery area input filled with fixed sample content
    val lambda: @Composable () -> Unit = {
        InputDeliveryAreaView(
            InputDeliveryAreaState(
                "Delivery area",
                "Write an are where you prefer to make deliveries.",
                "Delivery area",
                "Delivery area",
                "save",
                true,
                true
            ),
            { },
            { },
            { }
        )
    }
}
