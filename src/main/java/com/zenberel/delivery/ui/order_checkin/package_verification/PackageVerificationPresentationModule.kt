/*
 * Builds the PackageVerificationPresenter for the fragment by supplying the fragment's check-in
 * parameters and a coordinator found among its ancestor fragments. The search climbs the
 * parentFragment chain. At each ancestor it checks the presenter of a Moxy fragment or dialog-flow
 * fragment, the store of a TEA fragment, or the view model of an MVVM fragment. The nearest
 * ancestor exposing PackageVerificationCoordinator wins. The presenter later reports success and
 * failure to it. The fragment must already be attached inside such a parent, otherwise
 * construction fails.
 */
package com.zenberel.delivery.ui.order_checkin.package_verification

import androidx.fragment.app.Fragment
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.base.BaseTeaFragment
import ru.mibetec.model.package_verification.PackageVerificationProvider

class PackageVerificationPresentationModule : BaseDiModule() {
    fun provideParameters(checkInTypeFragment: PackageVerificationFragment): CheckInParameters =
        checkInTypeFragment.parameters

    fun providePresenter(
        fragment: PackageVerificationFragment,
        parameters: CheckInParameters,
        strings: StringResources,
        packageVerificationProvider: PackageVerificationProvider
    ): PackageVerificationPresenter {
        // Walk up the parent fragments until one exposes a matching coordinator
        var parent: Fragment? = fragment.parentFragment
        Log.d("FindCoordinator") { parent?.javaClass?.name ?: "undefined" }
        var found: PackageVerificationCoordinator? = null
        while (parent != null) {
            // If the ancestor has a presenter that is not a coordinator, the chain below still
            // falls through to the store and viewModel checks.
            val parentPresenter = (parent as? BaseMoxyFragment<*>)?.presenter
                ?: (parent as? BaseMoxyDialogFlowFragment<*>)?.presenter
            found = parentPresenter as? PackageVerificationCoordinator
                ?: (parent as? BaseTeaFragment<*>)?.store as? PackageVerificationCoordinator
                ?: (parent as? BaseMvvmFragment<*, *>)?.viewModel as? PackageVerificationCoordinator
            if (found != null) {
                break
            }
            // The loop ends once the root fragment's null parent is reached.
            parent = parent.parentFragment
        }
        // No coordinator anywhere up the chain is a fatal setup error rather than a silent
        // fallback.
        val coordinator = found
            ?: throw IllegalStateException("Fragment ${fragment.javaClass.simpleName} has no parent coordinator")
        return PackageVerificationPresenter(
            parameters,
            strings,
            packageVerificationProvider,
            coordinator
        )
    }
}
