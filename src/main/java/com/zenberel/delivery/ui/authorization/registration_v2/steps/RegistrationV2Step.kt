/*
 * Every method has an empty default, so a step presenter overrides only the calls it reacts to.
 * RegistrationV2StepFragment makes the back-button and listener calls.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps

/**
 * The presenter of a step of the step-by-step form, as its screen drives it: a step shows the
 * back button unless it is the first, and listens to its blocks while it is shown. A step does
 * only those it has a part for.
 */
interface RegistrationV2Step {
    fun onLoadingStarted() {}

    fun onLoadingFinished() {}

    fun showBackButton() {}

    fun hideBackButton() {}

    fun attachBlockListeners() {}
}
