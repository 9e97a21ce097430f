package com.zenberel.delivery.model.onboarding.local

/** Where the app shows an onboarding; the server keeps each onboarding for one of them ([key]). */
sealed class OnboardingDisplayLocation(val key: String) {
    /** The main screen, after its start popups. */
    object MainScreen : OnboardingDisplayLocation("main_screen")

    /** The time slots' flow, before the contracts. */
    object BeforeContracts : OnboardingDisplayLocation("before_contracts")

    /** The details of a contract of [contractType] (of the time slot [timeSlotId], when known). */
    data class AfterContract(val contractType: String?, val timeSlotId: Long?) : OnboardingDisplayLocation("after_contract")

    /** How to take a tap-to-go payment, on the order [orderId]. */
    data class TapToGoPaymentInstruction(val orderId: String) : OnboardingDisplayLocation("tap_to_go_payment_instruction")
}
