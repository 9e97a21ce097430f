/*
 * Dagger factory that builds a BankAccountTypeFieldPresenter. It takes the fragment, the
 * registration form provider and string resources from three providers and passes them to
 * BankAccountTypePresenterProvider.createPresenter. get delegates to the static
 * provideFieldPresenter, which throws a NullPointerException when the module returns null.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type;

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class BankAccountTypeFieldPresenterFactory implements Factory<BankAccountTypeFieldPresenter> {

    private final BankAccountTypePresenterProvider module;
    /**
     * These are raw Provider fields. The casts in get assume they yield a
     * BankAccountTypeFieldFragment, a RegistrationFormProviderContract and a StringResources,
     * matching the constructor's argument order.
     */
    private final Provider fragmentProvider;
    private final Provider formProvider;
    private final Provider stringsProvider;

    public BankAccountTypeFieldPresenterFactory(
            BankAccountTypePresenterProvider module,
            Provider fragmentProvider,
            Provider formProvider,
            Provider stringsProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.formProvider = formProvider;
        this.stringsProvider = stringsProvider;
    }

    public static BankAccountTypeFieldPresenterFactory create(
            BankAccountTypePresenterProvider module,
            Provider fragmentProvider,
            Provider formProvider,
            Provider stringsProvider) {
        return new BankAccountTypeFieldPresenterFactory(module, fragmentProvider, formProvider, stringsProvider);
    }

    /**
     * Works without a factory instance. Nothing is cached, so each call returns whatever
     * createPresenter produces for the given arguments.
     */
    public static BankAccountTypeFieldPresenter provideFieldPresenter(
            BankAccountTypePresenterProvider module,
            BankAccountTypeFieldFragment fragment,
            RegistrationFormProviderContract provider,
            StringResources strings) {
        return (BankAccountTypeFieldPresenter) Preconditions.checkNotNullFromProvides(module.createPresenter(fragment, provider, strings));
    }

    @Override
    public BankAccountTypeFieldPresenter get() {
        // All three providers are asked again on every get call.
        return provideFieldPresenter(module, (BankAccountTypeFieldFragment) fragmentProvider.get(),
                (RegistrationFormProviderContract) formProvider.get(), (StringResources) stringsProvider.get());
    }
}
