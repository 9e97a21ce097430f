/*
 * The contract for registration form storage: getForm returns only forms that are already loaded,
 * so loadRegistrationForm must have run for a version first. resetForm and saveRegistrationForm
 * change what the next load restores.
 */
package com.zenberel.delivery.model.registration.form

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps the courier's registration forms, one per [RegistrationForm.Version], and saves their
 * state (RegistrationFormProvider).
 */
interface RegistrationFormProviderContract {
    /** The form of [version] when it has been loaded; null before. */
    fun getForm(version: RegistrationForm.Version): RegistrationForm?

    /** Loads the form of [version], restoring what was saved of it. */
    fun loadRegistrationForm(version: RegistrationForm.Version): Single<RegistrationForm>

    /** Starts the form of [version] anew and forgets what was saved. */
    fun resetForm(version: RegistrationForm.Version): Completable

    /** The form version this courier registers with. */
    fun getVersion(): RegistrationForm.Version

    /**
     * Persists the form's current state, which a later loadRegistrationForm of the same version
     * restores.
     */
    fun saveRegistrationForm(form: RegistrationForm): Completable
}
