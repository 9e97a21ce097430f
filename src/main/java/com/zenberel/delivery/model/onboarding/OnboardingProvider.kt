/*
 * Builds its own OnboardingApi from the network builder when constructed, and decides on the
 * client whether an onboarding shows. The server's answer passes through only if it holds an
 * onboarding that is unviewed, or if includeViewed was asked for. Only AfterContract adds a
 * contract type, and only TapToGoPaymentInstruction adds an order id; every other location sends
 * both as null. markViewed drops the server's response body and keeps only success or failure.
 */
package com.zenberel.delivery.model.onboarding

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import io.reactivex.Completable
import io.reactivex.Maybe
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder

/** The onboardings the server keeps for the places the app shows them, and the courier's views of them. */
class OnboardingProvider(network: NetworkClientBuilder) {

    private val api = network.createApi(OnboardingApi::class.java, ApiType.NEW_2_x, "OnboardingApi")

    /**
     * The onboarding for [location]; empty when there is none or, unless [includeViewed], when the
     * courier has seen it already.
     */
    @JvmOverloads
    fun getOnboarding(location: OnboardingDisplayLocation, includeViewed: Boolean = false): Maybe<Onboarding> =
        api.getOnboarding(
            location.key,
            (location as? OnboardingDisplayLocation.AfterContract)?.contractType,
            (location as? OnboardingDisplayLocation.TapToGoPaymentInstruction)?.orderId,
        ).flatMapMaybe { response ->
            response.onboarding?.takeIf { includeViewed || !it.isViewed }?.let { Maybe.just(it) } ?: Maybe.empty()
        }

    /** Tells the server the courier has seen [onboarding]. */
    fun markViewed(onboarding: Onboarding): Completable =
        api.markViewed(MarkOnboardingViewedRequest(onboarding.id)).ignoreElement()
}
