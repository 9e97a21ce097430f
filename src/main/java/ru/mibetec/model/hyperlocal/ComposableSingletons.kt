/*
 * Holds one composable lambda that draws the hire screen from a fixed state with empty click
 * handlers, so the screen can be shown without a view model or any fetched data.
 */
package ru.mibetec.model.hyperlocal

import androidx.compose.runtime.Composable

/**
 * As an object, its lambda is built once and shared by every caller; the state passes no header
 * image and sets isFetchingData to false.
 */
internal object ComposableSingletons {
    // Hire screen filled with fixed sample content
    val lambda: @Composable () -> Unit = {
        HireHyperLocalView(
            state = HireHyperLocalViewState(
                title = "Hyperlocal Delivery",
                subtitle = "Earn Rs 25.000 - Rs. 30.000 monthly with stable orders in local area",
                moreDetails = listOf(
                    "Orders in limited area - no need to run across the city",
                    "Stable amount of orders every day",
                    "Hassle-free assignment - our system chooses orders, you just deliver",
                    "Reliable income payment",
                    "Work with big partners: Acme, Globex, Initech, Umbrella and others"
                ),
                incomeRange = "₹ 25,000 to 30,000 a month",
                ctaText = "Join Us",
                headerImage = null,
                isFetchingData = false
            ),
            onCtaClicked = { },
            onLinkClicked = { }
        )
    }
}
