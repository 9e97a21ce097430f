/*
 * Builds the hire screen's view model for a given fragment and passes the router, the delivery
 * area repository, the link factory and the A/B testing provider straight into its constructor.
 */
package ru.mibetec.model.hyperlocal

import abtesting.AbTestingProvider
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import com.borzodelivery.base.mvvm.ViewModelFactory

class HireHyperLocalPresentationModule : BaseDiModule() {

    fun createViewModel(
        fragment: HireHyperLocalFragment,
        router: Router,
        hireHyperLocalProvider: DeliveryAreaRepositoryImpl,
        linkScreenFactory: LinkScreenFactory,
        abTestingProviderContract: AbTestingProvider
    ): HireHyperLocalViewModel =
        ViewModelFactory.create(fragment.viewModelOwner()) {
            // Built inside the lambda given to ViewModelFactory.create with the fragment's
            // viewModelOwner; the arguments go in by position, in the constructor's order.
            HireHyperLocalViewModel(
                router,
                hireHyperLocalProvider,
                linkScreenFactory,
                abTestingProviderContract
            )
        }
}
