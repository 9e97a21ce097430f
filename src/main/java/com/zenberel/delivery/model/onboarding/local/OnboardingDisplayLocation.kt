package com.zenberel.delivery.model.onboarding.local

/** Where in the app an onboarding shows, as the server names it. */
sealed class OnboardingDisplayLocation(val value: String) {
    /** On opening the time slots, before the courier books contracts. */
    object BeforeContracts : OnboardingDisplayLocation("before_contracts")
}
