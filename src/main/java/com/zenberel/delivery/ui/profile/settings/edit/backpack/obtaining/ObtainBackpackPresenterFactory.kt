/*
 * Builds the presenter from the fragment's offer URL argument. The non-null assertion throws if
 * the fragment was created without that argument.
 */
package com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

class ObtainBackpackPresenterFactory : BaseDiModule() {
    fun createPresenter(
            courierProvider: CourierProvider,
            fragment: ObtainBackpackFragment,
            strings: StringResources
    ) = ObtainBackpackPresenter(courierProvider, fragment.publicOfferUrl!!, strings)
}
