/*
 * On first attach, fills the marketing consent screen from string resources and server config.
 * Each checkbox change is saved straight to the marketing settings provider, and continue leaves
 * the screen through the router.
 */
package com.zenberel.delivery.ui.authorization.marketing_settings

import app.resources.ResourceIds
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider
import marketing.MarketingSettingsProvider

class MarketingSettingsPresenter(
    private val appConfigProvider: AppConfigProvider,
    private val marketingSettingsProvider: MarketingSettingsProvider,
    private val strings: StringResources,
    private val router: Router
) : BaseMoxyPresenter<MarketingSettingsView>() {
    override fun onFirstViewAttach() {
        // A missing agreement URL becomes an empty string, so both the format argument and the
        // link replacement below then insert nothing.
        val marketingAgreementUrl = appConfigProvider.serverConfig().marketingAgreementUrl.orEmpty()
        viewState.setTitle(strings.getString(ResourceIds.marketingSettingsTitle))
        // Links written as "://marketing_agreement" are pointed at the configured agreement URL
        viewState.setCheckboxTitle(
            strings.format(ResourceIds.marketingSettingsCheckboxTitle, mapOf("marketing_agreement_url" to marketingAgreementUrl))
                .replace("://marketing_agreement", marketingAgreementUrl)
        )
        viewState.setDescription(strings.getString(ResourceIds.marketingSettingsDescription))
        // The initial state comes from the provider, so reopening the screen shows the last saved
        // choice.
        viewState.setAgreementChecked(marketingSettingsProvider.isMarketingAllowed())
    }

    fun onContinueClicked() {
        router.exit()
    }

    fun onMarketingCheckedChanged(isChecked: Boolean) {
        marketingSettingsProvider.setMarketingAllowed(isChecked)
    }
}
