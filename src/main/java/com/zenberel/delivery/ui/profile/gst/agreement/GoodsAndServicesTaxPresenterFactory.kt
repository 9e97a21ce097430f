/*
 * Builds a GoodsAndServicesTaxPresenter from three dependencies. create takes the router before
 * the settings provider, but the constructor expects the settings provider first, so the arguments
 * are reordered.
 */
package com.zenberel.delivery.ui.profile.gst.agreement

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import ru.mibetec.base.di.BaseDiModule

class GoodsAndServicesTaxPresenterFactory : BaseDiModule() {
    fun create(
        manager: AuthorizationProvider,
        router: Router,
        profileSettingsProvider: ProfileSettingsProvider
    ): GoodsAndServicesTaxPresenter = GoodsAndServicesTaxPresenter(
        manager,
        profileSettingsProvider,
        router
    )
}
