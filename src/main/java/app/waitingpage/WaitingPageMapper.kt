/*
 * Converts the DTO into WaitingPageContent and attaches a page type from the caller, because the
 * DTO does not carry one.
 */
package app.waitingpage

import com.zenberel.delivery.model.waiting_page.local.WaitingPageContentPageType

import model.WaitingPageContent

fun WaitingPageContentDto.toWaitingPageContent(pageType: WaitingPageContentPageType): WaitingPageContent {
    return WaitingPageContent(pageType, imageUrl, text, buttonText, buttonLink)
}
