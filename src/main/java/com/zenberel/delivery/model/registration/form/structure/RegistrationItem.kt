/*
 * The base for anything placed in a step. It carries the group name the form's flags act on and a
 * visibility that tells registered listeners when it actually changes.
 */
package com.zenberel.delivery.model.registration.form.structure

/**
 * One entry of a registration step: a field or a decoration. [groupName] ties it to a flag of the
 * form ([RegistrationForm.addFlag]); the form hides it while that flag is off, and tells the
 * item's [RegistrationBlockListener]s.
 */
abstract class RegistrationItem {
    /** Told when the form shows or hides an item. */
    interface RegistrationBlockListener {
        fun onBlockVisibilityChanged(block: RegistrationItem, visible: Boolean)
    }

    var groupName: String? = null

    private val blockListeners = LinkedHashSet<RegistrationBlockListener>()

    /** False while the item's group is switched off. */
    var isVisible: Boolean = true
        /**
         * Only code in this module can change visibility, and setting the same value again
         * notifies no one.
         */
        internal set(value) {
            if (field == value) return
            field = value
            blockListeners.forEach { it.onBlockVisibilityChanged(this, value) }
        }

    /** Adds [listener] once; adding it again changes nothing. */
    fun addBlockListener(listener: RegistrationBlockListener) {
        // Listeners are told in the order they were added, and this class never removes them.
        blockListeners.add(listener)
    }
}
