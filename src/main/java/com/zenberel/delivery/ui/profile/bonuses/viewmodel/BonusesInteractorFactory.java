/*
 * Dagger factory that builds a BonusesInteractor by fetching the BonusesFragment from its one
 * provider and passing it to the module's provideBonusesInteractor on every get().
 */
package com.zenberel.delivery.ui.profile.bonuses.viewmodel;

import com.zenberel.delivery.ui.profile.bonuses.view.BonusesFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import interactor.BonusesInteractor;

import javax.inject.Provider;
public final class BonusesInteractorFactory implements Factory {
    private final BonusesPresentationModule module;

    private final Provider fragmentProvider;

    public BonusesInteractorFactory(BonusesPresentationModule module,
        Provider fragmentProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
    }

    public static BonusesInteractor provideBonusesInteractor(BonusesPresentationModule module,
        BonusesFragment fragment) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // callers never receive a null interactor.
        return Preconditions.checkNotNullFromProvides(module.provideBonusesInteractor(fragment));
    }

    public static BonusesInteractorFactory create(BonusesPresentationModule module,
        Provider fragmentProvider) {
        return new BonusesInteractorFactory(module, fragmentProvider);
    }

    @Override
    public BonusesInteractor get() {
        // The raw provider's result is cast to BonusesFragment; any other type throws
        // ClassCastException here.
        return provideBonusesInteractor(module, (BonusesFragment) fragmentProvider.get());
    }
}
