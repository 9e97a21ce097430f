/*
 * Dagger module that builds the screen's view model from the fragment plus the injected router,
 * strings, HyperLocalApi and A/B testing provider.
 */
package ru.mibetec.model.hyperlocal

import dagger.Module
import dagger.Provides
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import abtesting.AbTestingProvider
import com.borzodelivery.base.mvvm.ViewModelFactory

@Module
class InputDeliveryAreaPresentationModule : BaseDiModule() {
    @Provides
    fun viewModel(
        fragment: InputDeliveryAreaFragment,
        router: Router,
        strings: StringResources,
        hireHyperLocalProvider: HyperLocalApi,
        abTestingProvider: AbTestingProvider,
    ): InputDeliveryAreaViewModel {
        // Creation goes through ViewModelFactory, which ties the instance to
        // fragment.viewModelOwner() rather than constructing it directly.
        return ViewModelFactory.create(fragment.viewModelOwner()) {
            InputDeliveryAreaViewModel(router, strings, hireHyperLocalProvider, abTestingProvider)
        }
    }
}
