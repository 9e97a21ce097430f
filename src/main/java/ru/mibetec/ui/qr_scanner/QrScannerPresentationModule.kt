/*
 * Builds QrScannerViewModel for a fragment, passing it the fragment's hint, the router and the
 * first Coordinator found among the fragment's ancestors. If no ancestor has one, it throws
 * instead of creating the view model.
 */
package ru.mibetec.ui.qr_scanner

import androidx.fragment.app.Fragment
import coordinator.Coordinator
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.base.BaseTeaFragment
import com.borzodelivery.base.mvvm.ViewModelFactory

public class QrScannerPresentationModule : BaseDiModule() {
    fun createViewModel(fragment: QrScannerFragment, router: Router): QrScannerViewModel {
        return ViewModelFactory.create(fragment.viewModelOwner()) {
            val hint = fragment.hint

            // Holds the fragment whose coordinator is checked next; the sequence below reads it
            // and the also step moves it up one level.
            var parent: Fragment? = fragment.parentFragment

            Log.d("FindCoordinator") { parent?.javaClass?.name ?: "undefined" }

            // Walks up the parent fragments until one of them provides a coordinator
            val coordinator = generateSequence { parent }
                .mapNotNull { p ->
                    run {
                        // Checks are tried in order: Moxy fragment, Moxy dialog flow, TEA, then
                        // MVVM. A coordinator that is not a Coordinator falls through to the next
                        // check.
                        val moxyCoordinator = (p as? BaseMoxyFragment<*>)?.coordinator
                            ?: (p as? BaseMoxyDialogFlowFragment<*>)?.coordinator
                        if (moxyCoordinator is Coordinator) {
                            return@run moxyCoordinator
                        }
                        val teaCoordinator = (p as? BaseTeaFragment<*>)?.coordinator
                        if (teaCoordinator is Coordinator) {
                            return@run teaCoordinator
                        }
                        (p as? BaseMvvmFragment<*, *>)?.coordinator
                    }.also {
                        // The sequence is lazy, so the search stops at the first Coordinator. A
                        // fragment with no coordinator maps to null and is dropped, and the walk
                        // continues to its parent. When parent becomes null, the sequence ends and
                        // error throws IllegalStateException.
                        parent = parent?.parentFragment
                    }
                }.filterIsInstance<Coordinator>()
                .firstOrNull() ?:
                    error("Fragment ${fragment::class.java.simpleName} has no parent coordinator")


            QrScannerViewModel(
                hint,
                coordinator,
                router
            )
        }
    }
}
