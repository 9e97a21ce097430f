package com.zenberel.delivery.ui.profile.bonuses.viewmodel;

import com.zenberel.delivery.model.promo.PromoCodeProvider2;
import com.zenberel.delivery.ui.profile.bonuses.view.BonusesFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.DataProvider;

import interactor.BonusesInteractor;

import dependency.DependencyProvider;

import points.PointsFormatProvider;

import routing.Router;

import templates.ApiTemplateFormatter;

import time.DateTimeProvider;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.bonus.BonusProvider;
import ru.mibetec.model.bonus.FinishedBonusesProvider;

/**
 * Sixteen dependencies feed module.provideBonusesViewModel. Each get() reads every provider again
 * and calls the module afresh, with no caching here.
 */
public final class BonusesViewModelFactory implements Factory {
    private final BonusesPresentationModule module;

    private final DependencyProvider fragmentProvider;

    private final DependencyProvider bonusProvider;

    private final DependencyProvider finishedBonusesProvider;

    private final DependencyProvider promoProvider;

    private final DependencyProvider appConfigProvider;

    private final DependencyProvider dateTimeFormatter;

    private final DependencyProvider dataProvider;

    private final DependencyProvider interactor;

    private final DependencyProvider currencyFormatter;

    private final DependencyProvider resourceProvider;

    private final DependencyProvider bonusStore;

    private final DependencyProvider statsProvider;

    private final DependencyProvider navigator;

    private final DependencyProvider router;

    private final DependencyProvider stringsProvider;

    /**
     * All providers share one type, so arguments are matched only by position. The order here must
     * match get() and the module method; otherwise the casts fail at runtime rather than at
     * compile time.
     */
    public BonusesViewModelFactory(BonusesPresentationModule module,
        DependencyProvider fragmentProvider, DependencyProvider bonusProvider,
        DependencyProvider finishedBonusesProvider, DependencyProvider promoProvider,
        DependencyProvider appConfigProvider, DependencyProvider dateTimeFormatter,
        DependencyProvider dataProvider, DependencyProvider interactor,
        DependencyProvider currencyFormatter, DependencyProvider resourceProvider,
        DependencyProvider bonusStore, DependencyProvider statsProvider,
        DependencyProvider navigator, DependencyProvider router,
        DependencyProvider stringsProvider) {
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
        this.resourceProvider = resourceProvider;
        this.bonusStore = bonusStore;
        this.statsProvider = statsProvider;
        this.navigator = navigator;
        this.router = router;
        this.stringsProvider = stringsProvider;
    }

    public static BonusesViewModelFactory create(BonusesPresentationModule module,
        DependencyProvider fragmentProvider, DependencyProvider bonusProvider,
        DependencyProvider finishedBonusesProvider, DependencyProvider promoProvider,
        DependencyProvider appConfigProvider, DependencyProvider dateTimeFormatter,
        DependencyProvider dataProvider, DependencyProvider interactor,
        DependencyProvider currencyFormatter, DependencyProvider resourceProvider,
        DependencyProvider bonusStore, DependencyProvider statsProvider,
        DependencyProvider navigator, DependencyProvider router,
        DependencyProvider stringsProvider) {
        return new BonusesViewModelFactory(module, fragmentProvider, bonusProvider, finishedBonusesProvider, promoProvider, appConfigProvider, dateTimeFormatter, dataProvider, interactor, currencyFormatter, resourceProvider, bonusStore, statsProvider, navigator, router, stringsProvider);
    }

    /**
     * Several parameter names do not match their types. resourceProvider is a
     * PointsFormatProvider, bonusStore an ApiTemplateFormatter, statsProvider a DateTimeProvider
     * and navigator a BonusesRequestFactory, so wire by type, not by name.
     */
    public static BonusesViewModel provideBonusesViewModel(BonusesPresentationModule module,
        BonusesFragment fragment, BonusProvider bonusProvider,
        FinishedBonusesProvider finishedBonusesProvider, PromoCodeProvider2 promoProvider,
        AppConfigProvider appConfigProvider, DateTimeFormatter dateTimeFormatter,
        DataProvider dataProvider, BonusesInteractor interactor,
        CurrencyFormatUtils currencyFormatter, PointsFormatProvider resourceProvider,
        ApiTemplateFormatter bonusStore, DateTimeProvider statsProvider,
        BonusesRequestFactory navigator, Router router, StringResources stringsProvider) {
        return Preconditions.e(module.provideBonusesViewModel(fragment, bonusProvider, finishedBonusesProvider, promoProvider, appConfigProvider, dateTimeFormatter, dataProvider, interactor, currencyFormatter, resourceProvider, bonusStore, statsProvider, navigator, router, stringsProvider));
    }

    @Override
    public BonusesViewModel get() {
        // The casts follow the parameter order of provideBonusesViewModel. For example, the tenth
        // provider, resourceProvider, must yield a PointsFormatProvider, or a ClassCastException
        // is thrown here.
        return provideBonusesViewModel(module, (BonusesFragment) fragmentProvider.get(), (BonusProvider) bonusProvider.get(), (FinishedBonusesProvider) finishedBonusesProvider.get(), (PromoCodeProvider2) promoProvider.get(), (AppConfigProvider) appConfigProvider.get(), (DateTimeFormatter) dateTimeFormatter.get(), (DataProvider) dataProvider.get(), (BonusesInteractor) interactor.get(), (CurrencyFormatUtils) currencyFormatter.get(), (PointsFormatProvider) resourceProvider.get(), (ApiTemplateFormatter) bonusStore.get(), (DateTimeProvider) statsProvider.get(), (BonusesRequestFactory) navigator.get(), (Router) router.get(), (StringResources) stringsProvider.get());
    }
}
