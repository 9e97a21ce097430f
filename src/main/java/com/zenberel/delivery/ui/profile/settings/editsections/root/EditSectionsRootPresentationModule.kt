/*
 * Builds the section editor's presenter from the injected services and the fragment itself.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.courier.CourierProvider

/**
 * findCoordinator gets no type argument here, so the type is inferred from the presenter's
 * listener parameter. The coordinator found from the fragment must therefore be an
 * EditSectionsRootListener.
 */
class EditSectionsRootPresentationModule : BaseDiModule() {

    /** The presenter of [fragment], reporting to the flow that holds it. */
    fun providePresenter(
        courierProvider: CourierProvider,
        fragment: EditSectionsRootFragment,
        profileSettingsProvider: ProfileSettingsProvider,
        stringResources: StringResources,
    ) = EditSectionsRootPresenter(courierProvider, fragment.findCoordinator(), profileSettingsProvider, stringResources)
}
