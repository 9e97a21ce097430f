/*
 * Builds a TakingFlowPresenter from the screen factory and the router of the fragment's inner
 * navigation.
 */
package com.zenberel.delivery.ui.taking.flow

import ru.mibetec.base.di.BaseDiModule

class TakingFlowModule : BaseDiModule() {
    fun providePresenter(
        fragment: TakingFlowFragment,
        takingFlowScreenFactory: TakingFlowScreenFactory
    ): TakingFlowPresenter {
        return TakingFlowPresenter(takingFlowScreenFactory, fragment.innerNavigation.router)
    }
}
