/*
 * Builds ManualAssignPresenter from the given provider, strings and router, and supplies
 * RxSchedulers.mainThread() as the scheduler on which accept results are observed.
 */
package com.zenberel.delivery.ui.contract.manualassign

import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import schedulers.RxSchedulers

class ManualAssignPresenterFactory : BaseDiModule() {

    fun createPresenter(
        provider: ManualAssignProvider,
        strings: StringResources,
        router: Router
    ): ManualAssignPresenter {
        return ManualAssignPresenter(
            RxSchedulers.mainThread(),
            provider,
            strings,
            router
        )
    }
}
