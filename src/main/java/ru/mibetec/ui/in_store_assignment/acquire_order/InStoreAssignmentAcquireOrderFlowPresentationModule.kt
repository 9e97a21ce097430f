/*
 * Builds the acquire-order flow view model through ViewModelFactory, scoped to the fragment's view
 * model owner. The factory block reads the store from the fragment. It pairs the fragment's own
 * inner navigation router with the injected outer router, so the view model can push nested
 * screens on one and leave the flow on the other.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order

import com.zenberel.delivery.model.contract.ContractProvider
import com.borzodelivery.base.mvvm.ViewModelFactory
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider

class InStoreAssignmentAcquireOrderFlowPresentationModule : BaseDiModule() {

    fun createViewModel(
        fragment: InStoreAssignmentAcquireOrderFlowFragment,
        inStoreAssignmentProvider: InStoreAssignmentProvider,
        contractProvider: ContractProvider,
        router: Router,
        screenFactory: CaptionResolver,
        strings: StringResources
    ): InStoreAssignmentAcquireOrderFlowViewModel =
        ViewModelFactory.create<InStoreAssignmentAcquireOrderFlowViewModel>(fragment.viewModelOwner()) {
            InStoreAssignmentAcquireOrderFlowViewModel(
                fragment.store,
                inStoreAssignmentProvider,
                contractProvider,
                fragment.innerNavigation.router as Router,
                router,
                screenFactory,
                strings
            )
        }
}
