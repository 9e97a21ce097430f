package com.zenberel.delivery.model.onboarding

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/** The onboarding the backend has for the courier at a place of the app; none when it has none. */
class OnboardingProvider(private val api: OnboardingApi) {

    /** Loads the onboarding for [location]; [force] loads it again even when it was loaded before. */
    @JvmOverloads
    fun getOnboarding(location: OnboardingDisplayLocation, force: Boolean = false): Maybe<Onboarding> =
        api.getOnboarding(location.value, (location as? OnboardingDisplayLocation.AfterContract)?.contractType)
            .subscribeOn(Schedulers.io())
            .flatMapMaybe { response ->
                response.onboarding?.let { Maybe.just(Onboarding(it.get("id").asLong, it.get("title").asString)) } ?: Maybe.empty()
            }
}
