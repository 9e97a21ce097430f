/*
 * Dagger factory that builds a ConfirmEmailViewModel: each get() takes the fragment, an HTML
 * formatter, the profile settings provider and string resources from four raw providers, casts
 * them and hands them to the module's provideConfirmEmailViewModel. The module's result passes a
 * null check before being returned.
 */
package com.zenberel.delivery.ui.profile.confirmemail;

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import html.HtmlFormatterContract;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class ConfirmEmailViewModelFactory implements Factory {
    private final ConfirmEmailPresentationModule module;

    private final Provider fragmentProvider;

    private final Provider htmlFormatterProvider;

    private final Provider profileSettingsProvider;

    private final Provider stringsProvider;

    /**
     * Provider order here matches both create and the casts in get(); since the providers are raw,
     * a swapped pair compiles and fails only when get() casts.
     */
    public ConfirmEmailViewModelFactory(ConfirmEmailPresentationModule module,
        Provider fragmentProvider, Provider htmlFormatterProvider,
        Provider profileSettingsProvider, Provider stringsProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.htmlFormatterProvider = htmlFormatterProvider;
        this.profileSettingsProvider = profileSettingsProvider;
        this.stringsProvider = stringsProvider;
    }

    public static ConfirmEmailViewModelFactory create(ConfirmEmailPresentationModule module,
        Provider fragmentProvider, Provider htmlFormatterProvider,
        Provider profileSettingsProvider, Provider stringsProvider) {
        return new ConfirmEmailViewModelFactory(module, fragmentProvider, htmlFormatterProvider, profileSettingsProvider, stringsProvider);
    }

    public static ConfirmEmailViewModel provideConfirmEmailViewModel(
        ConfirmEmailPresentationModule module, ConfirmEmailFragment fragment,
        HtmlFormatterContract htmlFormatter,
        ProfileSettingsProvider profileSettingsProvider, StringResources strings) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideConfirmEmailViewModel(fragment, htmlFormatter, profileSettingsProvider, strings));
    }

    @Override
    public ConfirmEmailViewModel get() {
        // All four providers are queried on every call, so this factory caches nothing itself.
        return provideConfirmEmailViewModel(module, (ConfirmEmailFragment) fragmentProvider.get(), (HtmlFormatterContract) htmlFormatterProvider.get(), (ProfileSettingsProvider) profileSettingsProvider.get(), (StringResources) stringsProvider.get());
    }
}
