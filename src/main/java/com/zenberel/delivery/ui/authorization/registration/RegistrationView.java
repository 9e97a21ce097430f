/*
 * Declares the screen operations a registration presenter can drive: showing a form step, toggling
 * progress, hiding the keyboard, and reporting errors or alerts. RegistrationViewState implements
 * the same methods to queue and forward these calls.
 */
package com.zenberel.delivery.ui.authorization.registration;

import com.zenberel.delivery.model.registration.form.structure.RegistrationField;
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep;

import moxy.MvpView;
import ru.mibetec.base.ui.alerts.AlertMessage;

public interface RegistrationView extends MvpView {

    void displayRegistrationStep(RegistrationStep step, boolean animated);

    void hideRegistrationProgress();

    void hideKeyboard();

    void displayRegistrationProgress();

    void displayRegistrationErrorMessage(String message);

    void displayRegistrationValidationError(RegistrationField.ValidationError error);

    void displayRegistrationAlert(AlertMessage alert);
}
