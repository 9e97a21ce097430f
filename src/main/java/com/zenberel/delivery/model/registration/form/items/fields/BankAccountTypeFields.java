/*
 * Holds the bank account type registration param as a constant, readable directly or through the
 * static getter.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import com.zenberel.delivery.model.registration.RegistrationParam;

public abstract class BankAccountTypeFields {
    public static final RegistrationParam bankAccountType = RegistrationParam.BANK_ACCOUNT_TYPE;

    public static final RegistrationParam getBankAccountType() {
        return bankAccountType;
    }
}
