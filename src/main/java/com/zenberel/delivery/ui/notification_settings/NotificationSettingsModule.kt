/*
 * Builds NotificationSettingsPresenter for the settings fragment, wiring in concrete order popup
 * notification and window managers and an OverlayPermission bound to the fragment's context. The
 * running SDK level and the MiUi check are read here and passed as plain values, so the presenter
 * picks menu rows from its constructor arguments alone. Because requireContext is called, the
 * fragment must be attached when the presenter is provided.
 */
package com.zenberel.delivery.ui.notification_settings

import android.os.Build
import app.autostart.AutostartProvider
import app.permissions.OverlayPermission
import time.DateTimeProvider
import com.zenberel.delivery.ui.order_popup.OrderPopupNotificationManagerImpl
import com.zenberel.delivery.ui.order_popup.OrderPopupWindowManagerImpl
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.MiUiDetector
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

class NotificationSettingsModule : BaseDiModule() {

    fun providePresenter(
        fragment: NotificationSettingsFragment,
        courierProvider: CourierProvider,
        appConfigProvider: AppConfigProvider,
        countryProvider: CountryProvider,
        autostartProvider: AutostartProvider,
        strings: StringResources,
        clock: DateTimeProvider,
    ): NotificationSettingsPresenter {
        // The notification manager receives the same appConfigProvider and courierProvider
        // instances as the presenter.
        return NotificationSettingsPresenter(
            courierProvider,
            appConfigProvider,
            countryProvider,
            autostartProvider,
            OrderPopupNotificationManagerImpl(
                appConfigProvider,
                clock,
                courierProvider
            ),
            OrderPopupWindowManagerImpl(),
            OverlayPermission(fragment.requireContext()),
            Build.VERSION.SDK_INT,
            MiUiDetector.isMiUi(),
            strings
        )
    }
}
