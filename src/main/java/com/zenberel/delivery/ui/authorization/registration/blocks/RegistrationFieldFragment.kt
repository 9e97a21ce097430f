/*
 * Base for the registration field fragments. It finds its field again from the parent
 * RegistrationStepHost by index and does not receive the field object itself. Subclasses may use
 * form, registrationStep and field only after onCreate has run.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.ui.authorization.registration.RegistrationStepHost
import ru.mibetec.base.ui.base.BaseFragment

abstract class RegistrationFieldFragment<T : RegistrationField> : BaseFragment() {

    /**
     * Lazy reads from the arguments throw if the fragment was created without createArguments.
     */
    val containerId: Int by lazy { requireArguments().getInt(ARGUMENT_CONTAINER_ID) }
    val fieldIndex: Int by lazy { requireArguments().getInt(ARGUMENT_FIELD_INDEX) }
    /**
     * These are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var form: RegistrationForm
    protected lateinit var registrationStep: RegistrationStep
    protected lateinit var field: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent must be a RegistrationStepHost, or this cast throws.
        val stepFragment = parentFragment as RegistrationStepHost
        form = stepFragment.getRegistrationForm()
        registrationStep = stepFragment.getRegistrationStep()
        // T is erased, so this cast is unchecked here. A mismatched field type fails later, where
        // the subclass uses a member of its concrete type.
        field = registrationStep.fields[fieldIndex] as T
    }

    companion object {
        private const val ARGUMENT_CONTAINER_ID = "ARGUMENT_CONTAINER_ID"
        private const val ARGUMENT_FIELD_INDEX = "ARGUMENT_FIELD_INDEX"

        /**
         * Only the index is stored, so the field is looked up again from the host on every
         * onCreate, including after recreation.
         */
        fun createArguments(containerId: Int, step: RegistrationStep, field: RegistrationField) =
            Bundle().apply {
                putInt(ARGUMENT_CONTAINER_ID, containerId)
                // indexOf returns the first equal element, or -1 if the field is not in the step.
                // In that case the fields[fieldIndex] lookup in onCreate throws.
                putInt(ARGUMENT_FIELD_INDEX, step.fields.indexOf(field))
            }
    }
}
