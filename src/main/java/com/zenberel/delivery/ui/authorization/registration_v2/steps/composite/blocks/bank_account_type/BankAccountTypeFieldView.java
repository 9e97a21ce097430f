/*
 * Presenter-facing calls for the bank account type field: its item list and a tag.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type;

import java.util.List;

import moxy.MvpView;

public interface BankAccountTypeFieldView extends MvpView {
    void setItems(List items);
    void setTag(String tag);
}
