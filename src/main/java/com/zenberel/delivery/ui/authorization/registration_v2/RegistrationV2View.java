/*
 * Declares the screen operations for the registration_v2 flow: two separate progress indicators,
 * keyboard hiding, and titled errors or alerts.
 */
package com.zenberel.delivery.ui.authorization.registration_v2;

import moxy.MvpView;
import ru.mibetec.base.ui.alerts.AlertMessage;

public interface RegistrationV2View extends MvpView {

    void showInitialLoadingProgress();

    void hideInitialLoadingProgress();

    void showRegistrationProgress();

    void hideRegistrationProgress();

    void hideKeyboard();

    void displayRegistrationError(String title, String message);

    void displayRegistrationAlert(AlertMessage alert);
}
