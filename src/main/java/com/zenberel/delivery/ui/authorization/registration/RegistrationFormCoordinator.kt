/*
 * Callback the registration form uses to tell its host flow that it has finished.
 */
package com.zenberel.delivery.ui.authorization.registration

/** The flow hosting a registration form: told when the form has been sent and the courier is registered. */
interface RegistrationFormCoordinator {
    /**
     * RegistrationFormPresenter calls it only after register succeeded and the saved form was
     * reset.
     */
    fun onRegistrationCompleted()
}
