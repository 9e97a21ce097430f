/*
 * DI module helper that builds a marketing settings presenter from the given dependencies. It
 * passes them through in constructor order with no other setup.
 */
package com.zenberel.delivery.ui.authorization.marketing_settings

import marketing.MarketingSettingsProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider

class PresenterFactory : BaseDiModule() {
    fun createPresenter(
        appConfigProvider: AppConfigProvider,
        marketingSettingsProvider: MarketingSettingsProvider,
        strings: StringResources,
        router: Router
    ): MarketingSettingsPresenter {
        return MarketingSettingsPresenter(
            appConfigProvider,
            marketingSettingsProvider,
            strings,
            router
        )
    }
}
