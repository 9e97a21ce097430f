/*
 * Walks up the parent fragments to find the first object of a requested type. At each level it
 * checks the coordinator the parent hands out before the parent itself, and checks the activity
 * last.
 */
package ru.mibetec.base.ui.base

import androidx.fragment.app.Fragment

/**
 * The nearest ancestor of this fragment that acts as a [T]: for each parent fragment, first what
 * it hands its children ([BaseMoxyFragment.coordinator], [BaseMoxyDialogFlowFragment.coordinator],
 * [BaseMvvmFragment.coordinator], [BaseTeaFragment.coordinator]), then the fragment itself; last the
 * activity.
 *
 * @throws IllegalStateException when no ancestor is a [T]
 */
inline fun <reified T> Fragment.findCoordinator(): T =
    findCoordinatorOrNull<T>() ?: error("Fragment ${javaClass.simpleName} has no parent coordinator")

/** The nearest ancestor of this fragment that acts as a [T], as [findCoordinator] finds it; null when none does. */
inline fun <reified T> Fragment.findCoordinatorOrNull(): T? {
    var parent = parentFragment
    while (parent != null) {
        // Flow fragments are covered by the cases for their base classes. For example, if a TEA
        // parent's store is a T, the store wins even when the parent fragment is a T too.
        val provided = when (parent) {
            is BaseMoxyFragment<*> -> parent.coordinator
            is BaseMoxyDialogFlowFragment<*> -> parent.coordinator
            is BaseMvvmFragment<*, *> -> parent.coordinator
            is BaseTeaFragment<*> -> parent.coordinator
            else -> null
        }
        if (provided is T) return provided
        if (parent is T) return parent
        parent = parent.parentFragment
    }
    return activity as? T
}
