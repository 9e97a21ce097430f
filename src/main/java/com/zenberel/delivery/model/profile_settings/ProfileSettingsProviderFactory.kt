/*
 * Assembles a ProfileSettingsProvider from shared providers and a network builder. The builder
 * creates two API clients, each under its own name string. They are passed positionally alongside
 * the country, config, locale, A/B testing and courier dependencies. Each call builds a new
 * provider.
 */
package com.zenberel.delivery.model.profile_settings

import abtesting.AbTestingProvider
import requisitefiles.UploadRequisiteFileApi
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.server_locale.ServerLocaleProvider

class ProfileSettingsProviderFactory {

    fun createProfileSettingsProvider(
        abTestingProvider: AbTestingProvider,
        builder: NetworkClientBuilder,
        country: Country,
        appConfigProvider: AppConfigProvider,
        serverLocaleProvider: ServerLocaleProvider,
        courierProvider: CourierProvider
    ): ProfileSettingsProvider {
        // Arguments are positional, so they must follow the constructor's parameter order: the
        // profile API goes second and the upload API sixth.
        return ProfileSettingsProvider(
            abTestingProvider,
            builder.createApi(ProfileSettingsApi::class, "ProfileSettingsApi"),
            country,
            appConfigProvider,
            serverLocaleProvider,
            builder.createApi(UploadRequisiteFileApi::class, "UploadRequisiteFileApi"),
            courierProvider
        )
    }
}
