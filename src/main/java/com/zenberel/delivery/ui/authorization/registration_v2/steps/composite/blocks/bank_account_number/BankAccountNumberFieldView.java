/*
 * Lists the calls a presenter makes on the bank account number field: the two input parts and
 * their maximum lengths, the hint, the error text and visibility.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number;

import moxy.MvpView;

public interface BankAccountNumberFieldView extends MvpView {
    void setAccountNumberMaxLengthPart2(int maxLength);
    void setAccountNumberPart1(String text);
    void setAccountNumberFieldVisible(boolean visible);
    void setAccountNumberHint(String hint);
    void setAccountNumberMaxLengthPart1(int maxLength);
    void setAccountNumberError(String error);
    void setAccountNumberPart2(String text);

}
