/*
 * DI module that supplies the coordinator for ProfileSettingsConfirmEmailFieldFragment. It walks
 * up the fragment's parent chain and returns the first coordinator that implements
 * ProfileSettingsBlockListener. If no ancestor provides one, it fails with IllegalStateException.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import androidx.fragment.app.Fragment
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.base.BaseTeaFragment

class ProfileSettingsConfirmEmailFieldModule :
    BaseDiModule() {

    // Ищет координатор вверх по цепочке родительских фрагментов
    fun coordinator(fragment: ProfileSettingsConfirmEmailFieldFragment): ProfileSettingsBlockListener {
        // A fragment with no parent skips the loop and goes straight to error, so the fragment
        // must be attached as a child.
        var parent: Fragment? = fragment.parentFragment
        // Logs only the immediate parent's class name, or "undefined" when there is none.
        Log.d("FindCoordinator") { parent?.javaClass?.name ?: "undefined" }
        while (parent != null) {
            // The Moxy fragment coordinator is checked before the Moxy dialog flow one. A non-null
            // coordinator that is not a listener still blocks the dialog-flow check for that
            // parent.
            val moxyCoordinator = (parent as? BaseMoxyFragment<*>)?.coordinator
                ?: (parent as? BaseMoxyDialogFlowFragment<*>)?.coordinator
            // At each ancestor the order is Moxy, then TEA, then MVVM. The nearest matching
            // ancestor wins, so its listener hides any listener further up.
            if (moxyCoordinator is ProfileSettingsBlockListener) {
                return moxyCoordinator
            }
            val teaCoordinator = (parent as? BaseTeaFragment<*>)?.coordinator
            if (teaCoordinator is ProfileSettingsBlockListener) {
                return teaCoordinator
            }
            val mvvmCoordinator = (parent as? BaseMvvmFragment<*, *>)?.coordinator
            if (mvvmCoordinator is ProfileSettingsBlockListener) {
                return mvvmCoordinator
            }
            // Parents whose coordinator is absent or of another type are skipped rather than
            // treated as errors.
            parent = parent.parentFragment
        }
        // Throws IllegalStateException when no ancestor exposes a ProfileSettingsBlockListener.
        error("Fragment ${fragment.javaClass.simpleName} has no parent coordinator")
    }
}
