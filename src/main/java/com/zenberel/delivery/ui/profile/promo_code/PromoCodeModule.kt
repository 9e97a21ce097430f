/*
 * Dependency module that builds the promo code screen's clipboard access and its presenter.
 */
package com.zenberel.delivery.ui.profile.promo_code

import clipboard.ClipboardProvider
import com.zenberel.delivery.model.promo.IPromoCodeProvider
import points.PointsFormatProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

class PromoCodeModule : BaseDiModule() {

    fun provideClipboard(fragment: PromoCodeFragment): ClipboardProvider {
        // Uses the fragment's context, so it can only be called while the fragment is attached;
        // requireContext throws otherwise.
        return ClipboardProvider(fragment.requireContext())
    }

    fun providePresenter(
        promoCodeProvider: IPromoCodeProvider,
        appConfigProvider: AppConfigProvider,
        clipboardProvider: ClipboardProvider,
        strings: StringResources,
        pointsFormatProvider: PointsFormatProvider,
        courierProvider: CourierProvider,
    ): PromoCodePresenter {
        // Arguments are passed by position and must stay in the order of the PromoCodePresenter
        // constructor.
        return PromoCodePresenter(
            promoCodeProvider,
            appConfigProvider,
            clipboardProvider,
            strings,
            pointsFormatProvider,
            courierProvider
        )
    }
}
