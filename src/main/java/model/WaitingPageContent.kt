package model

import com.zenberel.delivery.model.waiting_page.local.WaitingPageContentPageType

/** What the backend shows on the page of [pageType]: a picture, a text and a button opening [buttonLink]. */
data class WaitingPageContent(
    val pageType: WaitingPageContentPageType,
    val imageUrl: String?,
    val text: String?,
    val buttonText: String?,
    val buttonLink: String?,
)
