/*
 * Declares the display calls of the promo code screen: the title, sharing and copying, the rewards
 * block, errors and the loading state, each shown and hidden by separate calls.
 */
package com.zenberel.delivery.ui.profile.promo_code

/** What [PromoCodePresenter] shows on the promo code screen. */
interface PromoCodeView {
    fun setScreenTitle(screenName: String)
    fun shareMessage(messageToShare: String)
    fun showCopiedMessage()
    fun showRewards(title: String, description: String, promoCode: String)
    fun hideRewards()
    fun resetError()
    fun showValidationError(message: String)
    fun showError(message: String)
    fun showLoading()
    fun hideLoading()
}
