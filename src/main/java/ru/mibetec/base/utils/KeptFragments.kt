/*
 * Switches one container between tagged fragments by detaching and attaching them, so each keeps
 * its state while hidden.
 */
package ru.mibetec.base.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The fragment shown now in [containerId]; the others kept there are detached. */
fun FragmentManager.attachedIn(containerId: Int): Fragment? =
    fragments.lastOrNull { it.id == containerId && !it.isDetached }

/**
 * Shows in [containerId] the fragment tagged [tag], made by [create] the first time (none when it
 * gives null), and detaches the one shown before, which keeps its state for its next turn.
 */
fun FragmentManager.showKept(containerId: Int, tag: String, create: () -> Fragment?) {
    val shown = attachedIn(containerId)
    // Asking for the tab that is already shown does nothing, so no empty transaction is committed.
    if (shown?.tag == tag) return
    val transaction = beginTransaction()
    shown?.let(transaction::detach)
    val kept = findFragmentByTag(tag)
    if (kept != null) {
        transaction.attach(kept)
    } else {
        // If create gives null, the old fragment is still detached and the container stays empty.
        create()?.let { transaction.add(containerId, it, tag) }
    }
    // Runs at once, so an attachedIn call right after sees the new fragment. Allowing state loss
    // avoids the exception after onSaveInstanceState, but such a change is not saved.
    transaction.commitNowAllowingStateLoss()
}

/** Adds to [containerId] the fragment [create] makes, unless one is there already (restored with its host, say). */
fun FragmentManager.ensureChildFragment(containerId: Int, create: () -> Fragment) {
    // commit() only schedules the add, so findFragmentById finds the new fragment only after the
    // transaction runs.
    if (findFragmentById(containerId) == null) beginTransaction().add(containerId, create()).commit()
}
