package com.zenberel.delivery.model.registration.form.structure

/**
 * One entry of a registration step: a field or a decoration. [groupName] ties it to a flag of the
 * form ([RegistrationForm.addFlag]); the form hides it while that flag is off.
 */
abstract class RegistrationItem {
    var groupName: String? = null

    /** False while the item's group is switched off. */
    var isVisible: Boolean = true
        internal set
}
