/*
 * Groups a step's items with the position and last-step mark that RegistrationForm assigns, and
 * gives the visible fields among those items.
 */
package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.StringRes

/**
 * One step of a registration form: its place among the steps that are on ([index], from 0), its
 * title and its items.
 */
class RegistrationStep(
    @StringRes val title: Int,
    val name: String?,
    val items: List<RegistrationItem>,
) {
    /**
     * Set only inside this module, and it counts only the steps that are on.
     */
    var index: Int = 0
        internal set

    var isLast: Boolean = false
        internal set

    /** The step's fields that are shown. */
    val fields: List<RegistrationField>
        get() = items.filterIsInstance<RegistrationField>().filter { it.isVisible }
}
