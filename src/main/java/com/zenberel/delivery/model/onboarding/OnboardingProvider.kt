package com.zenberel.delivery.model.onboarding

import android.content.SharedPreferences
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/** The onboardings to show the courier, each once: the ones shown are kept in [preferences]. */
class OnboardingProvider(private val api: OnboardingApi, private val preferences: SharedPreferences) {

    /** The first onboarding for [location] the courier has not seen, marked seen; empty when there is none. */
    fun getOnboarding(location: OnboardingDisplayLocation): Maybe<Onboarding> =
        api.getOnboardings(location.value)
            .subscribeOn(Schedulers.io())
            .flatMapMaybe { response ->
                val shown = preferences.getStringSet(KEY_SHOWN, null).orEmpty()
                response.onboardings.orEmpty()
                    .firstOrNull { it.id != null && it.id.toString() !in shown }
                    ?.let { Maybe.just(Onboarding(it.id!!, it.title.orEmpty(), it.text.orEmpty(), it.imageUrl)) }
                    ?: Maybe.empty()
            }
            .doOnSuccess { onboarding ->
                val shown = preferences.getStringSet(KEY_SHOWN, null).orEmpty()
                preferences.edit().putStringSet(KEY_SHOWN, shown + onboarding.id.toString()).apply()
            }

    private companion object {
        const val KEY_SHOWN = "shown_onboardings"
    }
}
