/*
 * Builds the wallet flow view model. It combines injected providers, the screen factory and
 * strings with two values taken from the fragment: its initial path argument and the router of its
 * inner navigation.
 */
package com.zenberel.delivery.ui.profile.wallet.flow.viewmodel

import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.profile.wallet.flow.view.WalletFlowFragment
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.withdraw.WithdrawProvider
import com.borzodelivery.base.mvvm.ViewModelFactory

class WalletFlowPresentationModule : BaseDiModule() {

    fun createViewModel(
        fragment: WalletFlowFragment,
        courierProvider: CourierProvider,
        appConfigProvider: AppConfigProvider,
        topUpBalanceProvider: TopUpProvider,
        withdrawProvider: WithdrawProvider,
        screenFactory: ScreenFactory,
        strings: StringResources,
    ): WalletFlowViewModel {
        // Both the router and the initial path come from the fragment, so the fragment's arguments
        // must already be set when this runs; Factory.create does that as soon as it constructs
        // the fragment.
        return ViewModelFactory.create(fragment.viewModelOwner()) {
            WalletFlowViewModel(
                initialPath = fragment.initialPath,
                courierProvider = courierProvider,
                appConfigProvider = appConfigProvider,
                topUpBalanceProvider = topUpBalanceProvider,
                withdrawProvider = withdrawProvider,
                screenFactory = screenFactory,
                router = fragment.innerNavigation.router,
                strings = strings
            )
        }
    }
}
