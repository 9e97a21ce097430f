/*
 * Builds the waiting-page service. It creates local key-value storage, a private
 * shared-preferences file and two network APIs, then passes them with the caller's providers into
 * a WaitingPageProvider, which is returned as a WaitingPageService. The factory holds no state, so
 * each call constructs a new KeyValueStorage and a new WaitingPageProvider.
 */
package com.zenberel.delivery.model.waiting_page

import android.content.Context
import com.zenberel.delivery.model.key_value.KeyValueStorage
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import time.DateTimeProvider
import requisitefiles.UploadRequisiteFileApi
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.database.DatabaseProvider
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import app.waitingpage.WaitingPageApi

class WaitingPageProviderFactory {
    fun createWaitingPageProvider(
        appConfigProviderContract: AppConfigProvider,
        builder: NetworkClientBuilder,
        context: Context,
        country: Country,
        profileSettingsProvider: ProfileSettingsProvider,
        database: DatabaseProvider,
        clock: DateTimeProvider,
        courierProvider: CourierProvider,
        registrationForms: RegistrationFormProviderContract,
    ): WaitingPageService {
        val localStorage = KeyValueStorage("waiting_page_storage")
        // MODE_PRIVATE makes the preferences file accessible only to this app.
        val preferences = context.getSharedPreferences("waiting_page", Context.MODE_PRIVATE)

        // Both API interfaces come from the same injected builder, which receives the interface
        // class together with a name string.
        val uploadRequisiteFileApi = builder.createApi(UploadRequisiteFileApi::class, "UploadRequisiteFileApi")
        val waitingPageApi = builder.createApi(WaitingPageApi::class, "WaitingPageApi")
        // Arguments are positional and must match WaitingPageProvider's constructor order. For
        // example, country arrives fourth here but is passed tenth.
        return WaitingPageProvider(
            localStorage,
            preferences,
            appConfigProviderContract,
            uploadRequisiteFileApi,
            waitingPageApi,
            profileSettingsProvider,
            database,
            clock,
            courierProvider,
            country,
            registrationForms,
        )
    }
}
