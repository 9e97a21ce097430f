/*
 * Creates the presenter from the payment provider, the string resources and the fragment's own
 * payment, so the fragment's arguments must already be set, as newInstance does, before the
 * presenter is requested.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import com.zenberel.delivery.model.cod.CodPaymentProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class OyAppCheckInModule : BaseDiModule() {

    fun providePresenter(
        fragment: OyAppCheckInFragment,
        provider: CodPaymentProvider,
        stringResources: StringResources
    ): OyAppCheckInPresenter {
        return OyAppCheckInPresenter(
            provider,
            fragment.payment,
            stringResources
        )
    }
}
