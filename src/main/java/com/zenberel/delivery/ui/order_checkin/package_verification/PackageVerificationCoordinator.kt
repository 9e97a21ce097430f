package com.zenberel.delivery.ui.order_checkin.package_verification

/** What the package verification screen reports to the flow that hosts it. */
interface PackageVerificationCoordinator {
    /** The package code was right: the flow goes on. */
    fun goToNextStep()

    /** The courier used up the attempts. */
    fun onVerificationFailed()
}
