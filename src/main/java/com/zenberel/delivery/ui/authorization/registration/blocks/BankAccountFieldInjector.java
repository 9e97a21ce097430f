/*
 * Assigns a BankAccountFieldListener straight to the fragment's listener field, which therefore
 * has to be visible from this package.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks;

import bankaccount.BankAccountFieldListener;

// Member injection for RegistrationBankAccountFieldFragment.
public abstract class BankAccountFieldInjector {
    public static void injectListener(RegistrationBankAccountFieldFragment fragment, BankAccountFieldListener listener) {
        fragment.listener = listener;
    }
}
