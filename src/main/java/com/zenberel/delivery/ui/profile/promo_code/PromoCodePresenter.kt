/*
 * Screen logic for the promo code view: it renders reward texts from app config around the
 * courier's own code, handles copy and share, and submits a typed code. onPromoCodeChanged keeps
 * the typed text, and onSubmitClicked sends it, showing loading and then a success or mapped error
 * message. The needsRestore flag, set after each submit, makes the next edit or attach call
 * resetError once. Rewards are redrawn on attach and on every courier change while attached.
 */
package com.zenberel.delivery.ui.profile.promo_code

import app.resources.ResourceIds
import clipboard.ClipboardProvider
import com.zenberel.delivery.model.promo.IPromoCodeProvider
import schedulers.RxSchedulers
import points.PointsFormatProvider
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PromoCodeCopiedEvent
import ru.mibetec.model.analytics.events.PromoCodeResumedEvent
import ru.mibetec.model.analytics.events.PromoCodeSharedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * Drives PromoCodeView. The courier's own promo code is the code that is displayed, copied and
 * shared, and it is also the value refused as the user's own code.
 */
class PromoCodePresenter(
    private val promoCodeProvider: IPromoCodeProvider,
    private val appConfigProvider: AppConfigProvider,
    private val clipboardProvider: ClipboardProvider,
    private val strings: StringResources,
    private val pointsFormatProvider: PointsFormatProvider,
    private val courierProvider: CourierProvider,
) : BasePresenter<PromoCodeView>() {

    private var courier: CourierWithRelations? = courierProvider.currentCourier()

    private var promoCode = ""
    private var needsRestore = false

    override fun onViewAttached(view: PromoCodeView) {
        courier = courierProvider.currentCourier()
        // Registered through addDisposable; renderRewards returns early when no view is attached,
        // so a late change event does nothing.
        addDisposable(
            RxUtils.applySchedulers(courierProvider.courierChanges())
                .subscribe { renderRewards() }
        )

        view.setScreenTitle(strings.getString(ResourceIds.promoCodeScreenTitle))
        renderRewards()
        // Input text is forgotten on attach, and onUiEntered then clears any result left from a
        // submit made before the last detach.
        promoCode = ""
        onUiEntered()
    }

    private fun renderRewards() {
        val view = view ?: return
        val courier = courierProvider.currentCourier()
        val city = courier?.entity?.promoCode
        // A null or blank code hides the whole rewards block; config values are read only when
        // there is a code to show.
        if (city.isNullOrBlank()) {
            view.hideRewards()
        } else {
            val appConfig = appConfigProvider.getConfig()
            // Legacy and current key names map to the same formatted values, so a template using
            // either set is filled. The maximum bonus adds the first and fifth order rewards: with
            // 100 and 200 it formats 300.
            val namedArgs = hashMapOf(
                keyRegistrationRewardLegacy to pointsFormatProvider.format(appConfig.registrationReward),
                keyFirstOrderRewardLegacy to pointsFormatProvider.format(appConfig.firstOrderReward),
                keyFifthOrderRewardLegacy to pointsFormatProvider.format(appConfig.fifthOrderReward),

                keyRegistrationReward to pointsFormatProvider.format(appConfig.registrationReward),
                keyFirstOrderReward to pointsFormatProvider.format(appConfig.firstOrderReward),
                keyFifthOrderReward to pointsFormatProvider.format(appConfig.fifthOrderReward),

                keyMaxBonusAmount to pointsFormatProvider.format(appConfig.firstOrderReward + appConfig.fifthOrderReward),
            )

            // A leftover positional placeholder such as %1$s selects the fallback, which is filled
            // with the registration, first and fifth order rewards in that order.
            val rewardsTitle = strings.format(ResourceIds.promoCodeRewardsTitle, namedArgs)
                .takeIf { Regex("%\\d\\\$s").find(it) == null } // Falls back when placeholders remain unfilled
                ?: strings.format(
                    ResourceIds.promoCodeRewardsTitleFallback,
                    pointsFormatProvider.format(appConfig.registrationReward),
                    pointsFormatProvider.format(appConfig.firstOrderReward),
                    pointsFormatProvider.format(appConfig.fifthOrderReward),
                )

            val rewardsDescription =
                strings.format(ResourceIds.promoCodeRewardsDescription, namedArgs)
                    .takeIf { Regex("%\\d\\\$s").find(it) == null } // Falls back when placeholders remain unfilled
                    ?: strings.format(
                        ResourceIds.promoCodeRewardsDescription,
                        pointsFormatProvider.format(appConfig.registrationReward),
                        pointsFormatProvider.format(appConfig.firstOrderReward),
                        pointsFormatProvider.format(appConfig.fifthOrderReward),
                    )

            view.showRewards(
                title = rewardsTitle,
                description = rewardsDescription,
                promoCode = city
            )
        }
    }

    fun trackResume() {
        Analytics.track(PromoCodeResumedEvent)
    }

    private fun onUiEntered() {
        if (needsRestore) {
            view!!.resetError()
            needsRestore = false
        }
    }

    fun onCopyClicked() {
        Analytics.track(PromoCodeCopiedEvent)
        // Copies the same courier code that renderRewards displays, read from the courier provider
        // rather than from the view.
        val code = courierProvider.currentCourier()?.entity?.promoCode!!
        clipboardProvider.copyToClipboard(code)

        view!!.showCopiedMessage()
    }

    fun onPromoCodeChanged(promoCode: String) {
        // Stored as typed; only the blank check in onSubmitClicked ignores whitespace, and the
        // own-code comparison is exact.
        this.promoCode = promoCode

        // Only the first edit after a submit resets the view; later edits find the flag already
        // cleared.
        if (needsRestore) {
            view!!.resetError()
            needsRestore = false
        }
    }

    fun onShareClicked() {
        Analytics.track(PromoCodeSharedEvent)
        val city = courierProvider.currentCourier()?.entity?.promoCode!!
        // The share text is a template filled by name with the courier's code and the landing URL
        // from the app links config.
        val courierRefferalUrl = appConfigProvider.getLinks().courierLandingUrl()
        view!!.shareMessage(
            strings.format(
                ResourceIds.promoCodeShareMessage,
                mapOf(
                    "promo_code" to city,
                    "courier_landing_url" to courierRefferalUrl
                )
            )
        )
    }

    fun onSubmitClicked() {

        // Blank input, including whitespace only, is rejected here and no request is sent.
        if (promoCode.isBlank()) {
            view!!.showValidationError(strings.getString(ResourceIds.promoCodeEmpty))
            return
        }

        // A code equal to the courier's own is refused here; with no courier or no code the
        // comparison is false and the request is sent.
        if (promoCode == courierProvider.currentCourier()?.entity?.promoCode) {
            view!!.showValidationError(strings.getString(ResourceIds.promoCodeOwn))
            return
        }

        // Runs the request on the background scheduler and delivers on main; loading shows at
        // subscribe, and doFinally hides it and sets needsRestore after success and failure alike.
        addDisposable(
            promoCodeProvider.submitPromoCode(promoCode)
                .subscribeOn(RxSchedulers.background())
                .observeOn(RxSchedulers.main())
                .doOnSubscribe { onSubmitStarting() }
                .doFinally { onSubmitFinished() }
                .subscribe(
                    { showSubmitError() },
                    { submitError ->
                        val code = (submitError as? ApiException)?.error?.parameterCode

                        // Only an ApiException carries a parameter code; any other failure, or an
                        // unlisted code, gets the generic error text.
                        val errorMsg = when (code) {
                            ApiParameterErrorCode.MIN_LENGTH,
                            ApiParameterErrorCode.MAX_LENGTH,
                            ApiParameterErrorCode.INVALID_PROMO_CODE ->
                                strings.getString(ResourceIds.promoCodeInvalid)

                            ApiParameterErrorCode.INVALID_PROMO_CODE_ACTION_TIME ->
                                strings.getString(ResourceIds.promoCodeExpired)

                            ApiParameterErrorCode.INVALID_PROMO_CODE_ALREADY_USED ->
                                strings.getString(ResourceIds.promoCodeAlreadyUsed)

                            else -> strings.getString(ResourceIds.genericError)
                        }

                        // Failures are shown as validation errors, which leave submit enabled for
                        // a retry.
                        view!!.showValidationError(errorMsg)
                    }
                )
        )
    }

    private fun onSubmitStarting() {
        view!!.showLoading()
    }

    private fun onSubmitFinished() {
        // Set before hideLoading so that the next edit or attach resets whichever result is shown.
        needsRestore = true
        view!!.hideLoading()
    }

    private fun showSubmitError() {
        // Shows the activated message through showError, which styles it in the success color and
        // disables submit.
        view!!.showError(strings.getString(ResourceIds.promoCodeActivated))
    }

    companion object {
        private const val keyRegistrationReward =
            "registration_reward"

        private const val keyFirstOrderReward =
            "first_order_reward"

        private const val keyFifthOrderReward =
            "fifth_order_reward"

        /**
         * Older placeholder names, filled with the same values as the current ones so either
         * template wording works.
         */
        private const val keyRegistrationRewardLegacy =
            "promo_reward_registration"

        private const val keyFirstOrderRewardLegacy =
            "promo_reward_first_order"

        private const val keyFifthOrderRewardLegacy =
            "promo_reward_fifth_order"

        private const val keyMaxBonusAmount =
            "max_bonus_amount"
    }
}
