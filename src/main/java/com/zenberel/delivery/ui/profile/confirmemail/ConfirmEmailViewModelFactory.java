package com.zenberel.delivery.ui.profile.confirmemail;

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import html.HtmlFormatterContract;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

/**
 * Builds a ConfirmEmailViewModel through the module on every get(). Nothing is cached here.
 */
public final class ConfirmEmailViewModelFactory implements Factory {
    private final ConfirmEmailPresentationModule module;

    private final Provider fragmentProvider;

    private final Provider confirmEmailInteractor;

    private final Provider profileSettingsProvider;

    private final Provider stringsProvider;

    public ConfirmEmailViewModelFactory(ConfirmEmailPresentationModule module,
        Provider fragmentProvider, Provider confirmEmailInteractor,
        Provider profileSettingsProvider, Provider stringsProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.confirmEmailInteractor = confirmEmailInteractor;
        this.profileSettingsProvider = profileSettingsProvider;
        this.stringsProvider = stringsProvider;
    }

    public static ConfirmEmailViewModelFactory create(ConfirmEmailPresentationModule module,
        Provider fragmentProvider, Provider confirmEmailInteractor,
        Provider profileSettingsProvider, Provider stringsProvider) {
        return new ConfirmEmailViewModelFactory(module, fragmentProvider, confirmEmailInteractor, profileSettingsProvider, stringsProvider);
    }

    /**
     * confirmEmailInteractor is typed as HtmlFormatterContract, so the provider with that name
     * must yield an HtmlFormatterContract.
     */
    public static ConfirmEmailViewModel provideConfirmEmailViewModel(
        ConfirmEmailPresentationModule module, ConfirmEmailFragment fragment,
        HtmlFormatterContract confirmEmailInteractor,
        ProfileSettingsProvider profileSettingsProvider, StringResources strings) {
        return Preconditions.checkNotNullFromProvides(module.provideConfirmEmailViewModel(fragment, confirmEmailInteractor, profileSettingsProvider, strings));
    }

    @Override
    public ConfirmEmailViewModel get() {
        // Providers are read left to right on every call. A provider that yields the wrong type
        // fails here with ClassCastException.
        return provideConfirmEmailViewModel(module, (ConfirmEmailFragment) fragmentProvider.get(), (HtmlFormatterContract) confirmEmailInteractor.get(), (ProfileSettingsProvider) profileSettingsProvider.get(), (StringResources) stringsProvider.get());
    }
}
