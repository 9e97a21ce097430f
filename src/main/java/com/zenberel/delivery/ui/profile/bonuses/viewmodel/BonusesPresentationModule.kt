/*
 * Dependency module for the bonuses screen. It provides BonusesInteractor and a BonusesViewModel
 * built through ViewModelFactory for the fragment's view model owner. Its parameters are whatever
 * the injector supplies. The view model gets the two bonus providers, the date and currency
 * formatters, the request factory, the router and the strings.
 */
package com.zenberel.delivery.ui.profile.bonuses.viewmodel

import com.borzodelivery.base.mvvm.ViewModelFactory
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.promo.IPromoCodeProvider
import com.zenberel.delivery.ui.profile.bonuses.view.BonusesFragment
import data.DataProvider
import interactor.BonusesInteractor
import points.PointsFormatProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.bonus.BonusProvider
import ru.mibetec.model.bonus.FinishedBonusesProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider

class BonusesPresentationModule : BaseDiModule() {

    fun provideBonusesInteractor(fragment: BonusesFragment) = BonusesInteractor()

    /** The view model kept in [fragment]'s store, built from what the screen shows and where it leads. */
    fun provideBonusesViewModel(
        fragment: BonusesFragment,
        bonusProvider: BonusProvider,
        finishedBonusesProvider: FinishedBonusesProvider,
        promoProvider: IPromoCodeProvider,
        appConfigProvider: AppConfigProvider,
        dateTimeFormatter: DateTimeFormatter,
        dataProvider: DataProvider,
        interactor: BonusesInteractor,
        currencyFormatter: CurrencyFormatUtils,
        pointsFormatProvider: PointsFormatProvider,
        apiTemplateFormatter: ApiTemplateFormatter,
        dateTimeProvider: DateTimeProvider,
        navigator: BonusesRequestFactory,
        router: Router,
        strings: StringResources,
    ): BonusesViewModel = ViewModelFactory.create(fragment.viewModelOwner()) {
        // Arguments follow BonusesViewModel's constructor order: bonus providers, date formatter,
        // currency formatter, request factory, router, strings.
        BonusesViewModel(bonusProvider, finishedBonusesProvider, dateTimeFormatter, currencyFormatter, navigator, router, strings)
    }
}
