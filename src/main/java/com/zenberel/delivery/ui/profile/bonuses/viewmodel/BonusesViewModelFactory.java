/*
 * Dagger factory that assembles a BonusesViewModel from fifteen dependencies. It stores one
 * provider per dependency, and each get() calls all fifteen, casts the results and passes them
 * with the module to provideBonusesViewModel, which delegates to the module's method of the same
 * name. The module's result is checked for null before it is returned. The provider order is fixed
 * across the constructor, create and the static method, and because every provider is raw, the
 * compiler cannot catch two providers passed in swapped order.
 */
package com.zenberel.delivery.ui.profile.bonuses.viewmodel;

import com.zenberel.delivery.model.promo.IPromoCodeProvider;
import com.zenberel.delivery.ui.profile.bonuses.view.BonusesFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.DataProvider;

import interactor.BonusesInteractor;

import javax.inject.Provider;
import points.PointsFormatProvider;

import com.github.terrakok.cicerone.Router;
import templates.ApiTemplateFormatter;

import time.DateTimeProvider;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.bonus.BonusProvider;
import ru.mibetec.model.bonus.FinishedBonusesProvider;

public final class BonusesViewModelFactory implements Factory {
    private final BonusesPresentationModule module;

    /**
     * Provider fields are raw javax.inject.Provider, so their element types are fixed only by the
     * casts in get().
     */
    private final Provider fragmentProvider;

    /**
     * bonusProvider and finishedBonusesProvider yield the BonusProvider and
     * FinishedBonusesProvider that get() passes second and third.
     */
    private final Provider bonusProvider;

    private final Provider finishedBonusesProvider;

    private final Provider promoProvider;

    private final Provider appConfigProvider;

    /**
     * Despite its name, this field is a provider; get() casts what it yields to DateTimeFormatter.
     */
    private final Provider dateTimeFormatter;

    private final Provider dataProvider;

    /**
     * Yields the BonusesInteractor, which BonusesInteractorFactory in this package can build from
     * the same module type.
     */
    private final Provider interactor;

    private final Provider currencyFormatter;

    private final Provider pointsFormatProvider;

    private final Provider apiTemplateFormatter;

    private final Provider dateTimeProvider;

    /**
     * Named navigator but yields a BonusesRequestFactory, the type that builds Screen objects from
     * a source string.
     */
    private final Provider navigator;

    private final Provider router;

    /**
     * Yields StringResources, passed to the module as its last argument.
     */
    private final Provider stringsProvider;

    /**
     * Parameters run in the same order as provideBonusesViewModel's, so the providers line up with
     * the casts in get(); the module is stored as given and not checked for null.
     */
    public BonusesViewModelFactory(BonusesPresentationModule module,
        Provider fragmentProvider, Provider bonusProvider,
        Provider finishedBonusesProvider, Provider promoProvider,
        Provider appConfigProvider, Provider dateTimeFormatter,
        Provider dataProvider, Provider interactor,
        Provider currencyFormatter, Provider pointsFormatProvider,
        Provider apiTemplateFormatter, Provider dateTimeProvider,
        Provider navigator, Provider router,
        Provider stringsProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.bonusProvider = bonusProvider;
        this.finishedBonusesProvider = finishedBonusesProvider;
        this.promoProvider = promoProvider;
        this.appConfigProvider = appConfigProvider;
        this.dateTimeFormatter = dateTimeFormatter;
        this.dataProvider = dataProvider;
        this.interactor = interactor;
        this.currencyFormatter = currencyFormatter;
        this.pointsFormatProvider = pointsFormatProvider;
        this.apiTemplateFormatter = apiTemplateFormatter;
        this.dateTimeProvider = dateTimeProvider;
        this.navigator = navigator;
        this.router = router;
        this.stringsProvider = stringsProvider;
    }

    /**
     * Static entry point that does only what the constructor does, with the same fifteen providers
     * in the same order.
     */
    public static BonusesViewModelFactory create(BonusesPresentationModule module,
        Provider fragmentProvider, Provider bonusProvider,
        Provider finishedBonusesProvider, Provider promoProvider,
        Provider appConfigProvider, Provider dateTimeFormatter,
        Provider dataProvider, Provider interactor,
        Provider currencyFormatter, Provider pointsFormatProvider,
        Provider apiTemplateFormatter, Provider dateTimeProvider,
        Provider navigator, Provider router,
        Provider stringsProvider) {
        return new BonusesViewModelFactory(module, fragmentProvider, bonusProvider, finishedBonusesProvider, promoProvider, appConfigProvider, dateTimeFormatter, dataProvider, interactor, currencyFormatter, pointsFormatProvider, apiTemplateFormatter, dateTimeProvider, navigator, router, stringsProvider);
    }

    /**
     * Takes already resolved dependencies, so it can be called without providers; get() calls it
     * with the cast provider values.
     */
    public static BonusesViewModel provideBonusesViewModel(BonusesPresentationModule module,
        BonusesFragment fragment, BonusProvider bonusProvider,
        FinishedBonusesProvider finishedBonusesProvider, IPromoCodeProvider promoProvider,
        AppConfigProvider appConfigProvider, DateTimeFormatter dateTimeFormatter,
        DataProvider dataProvider, BonusesInteractor interactor,
        CurrencyFormatUtils currencyFormatter, PointsFormatProvider pointsFormatProvider,
        ApiTemplateFormatter apiTemplateFormatter, DateTimeProvider dateTimeProvider,
        BonusesRequestFactory navigator, Router router, StringResources stringsProvider) {
        // If the module returns null, checkNotNullFromProvides throws a NullPointerException
        // instead of returning it.
        return Preconditions.checkNotNullFromProvides(module.provideBonusesViewModel(fragment, bonusProvider, finishedBonusesProvider, promoProvider, appConfigProvider, dateTimeFormatter, dataProvider, interactor, currencyFormatter, pointsFormatProvider, apiTemplateFormatter, dateTimeProvider, navigator, router, stringsProvider));
    }

    @Override
    public BonusesViewModel get() {
        // The casts follow the parameter order of provideBonusesViewModel. For example, the tenth
        // provider, pointsFormatProvider, must yield a PointsFormatProvider, or a ClassCastException
        // is thrown here.
        return provideBonusesViewModel(module, (BonusesFragment) fragmentProvider.get(), (BonusProvider) bonusProvider.get(), (FinishedBonusesProvider) finishedBonusesProvider.get(), (IPromoCodeProvider) promoProvider.get(), (AppConfigProvider) appConfigProvider.get(), (DateTimeFormatter) dateTimeFormatter.get(), (DataProvider) dataProvider.get(), (BonusesInteractor) interactor.get(), (CurrencyFormatUtils) currencyFormatter.get(), (PointsFormatProvider) pointsFormatProvider.get(), (ApiTemplateFormatter) apiTemplateFormatter.get(), (DateTimeProvider) dateTimeProvider.get(), (BonusesRequestFactory) navigator.get(), (Router) router.get(), (StringResources) stringsProvider.get());
    }
}
