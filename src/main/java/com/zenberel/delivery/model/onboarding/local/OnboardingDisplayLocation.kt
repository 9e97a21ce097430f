package com.zenberel.delivery.model.onboarding.local

/** The place of the app an onboarding is shown at, as the backend names it (`display_location`). */
sealed class OnboardingDisplayLocation(val value: String) {
    /** The route of a contract of [contractType] (and, for an order of it, [orderId]). */
    data class AfterContract(val contractType: String?, val orderId: Long?) : OnboardingDisplayLocation("after_contract")

    /** The time-slot list, before the courier books a contract. */
    object BeforeContracts : OnboardingDisplayLocation("before_contracts")
}
