/*
 * Builds a RegistrationV2BankAccountNumberFieldPresenter for Dagger. It takes the fragment, the
 * registration form provider and string resources from three providers and passes them to the
 * module's createPresenter method. get routes through provideFieldPresenter, which rejects a null
 * result.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number;

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class BankAccountNumberFieldPresenterFactory implements Factory<RegistrationV2BankAccountNumberFieldPresenter> {
    private final RegistrationV2BankAccountNumberFieldPresenterFactory module;
    /**
     * These are raw providers, so get casts each result to the type the module expects. A provider
     * that supplies another type fails with a ClassCastException only when get runs.
     */
    private final Provider fragmentProvider;
    private final Provider formProvider;
    private final Provider stringsProvider;

    public BankAccountNumberFieldPresenterFactory(
            RegistrationV2BankAccountNumberFieldPresenterFactory module,
            Provider fragmentProvider,
            Provider formProvider,
            Provider stringsProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.formProvider = formProvider;
        this.stringsProvider = stringsProvider;
    }

    public static BankAccountNumberFieldPresenterFactory create(
            RegistrationV2BankAccountNumberFieldPresenterFactory module,
            Provider fragmentProvider,
            Provider formProvider,
            Provider stringsProvider) {
        return new BankAccountNumberFieldPresenterFactory(module, fragmentProvider, formProvider, stringsProvider);
    }

    /**
     * Being static, this can build the presenter without a factory instance. Dagger's
     * checkNotNullFromProvides throws a NullPointerException when createPresenter returns null.
     */
    public static RegistrationV2BankAccountNumberFieldPresenter provideFieldPresenter(
            RegistrationV2BankAccountNumberFieldPresenterFactory module,
            RegistrationV2BankAccountNumberFieldFragment fragment,
            RegistrationFormProviderContract provider,
            StringResources strings) {
        return (RegistrationV2BankAccountNumberFieldPresenter) Preconditions.checkNotNullFromProvides(module.createPresenter(fragment, provider, strings));
    }

    @Override
    public RegistrationV2BankAccountNumberFieldPresenter get() {
        // All three providers are queried on every call, in fragment, form, strings order.
        // createPresenter also runs on every call, since nothing here caches its result.
        return provideFieldPresenter(module, (RegistrationV2BankAccountNumberFieldFragment) fragmentProvider.get(),
                (RegistrationFormProviderContract) formProvider.get(), (StringResources) stringsProvider.get());
    }
}
