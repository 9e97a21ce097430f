package ru.mibetec.ui.in_store_assignment.store_details

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * We can't do anything when the map is still initializing,
 * so we need to push the correspoding actions to the queue.
 */
internal class PendingActionsDelegate(
    value: Boolean,
    private val fragment: StoreDetailsFragment
) : ObservableProperty<Boolean>(value) {
    /**
     * Only a change to true drains the queue; false keeps it. Each action is removed before it
     * runs, so none runs twice.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (newValue) {
            while (fragment.pendingActions.isNotEmpty()) {
                fragment.pendingActions.remove().run()
            }
        }
    }
}
