/*
 * Defines the commands the edit-sections root screen can receive: toggling its action, toggling
 * full-screen progress, showing an alert and hiding the keyboard.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root;

import moxy.MvpView;

import ru.mibetec.base.ui.alerts.AlertMessage;

public interface EditSectionsRootView extends MvpView {
    void setActionEnabled(boolean enabled);

    void setFullScreenProgressVisible(boolean visible);

    void showAlertMessage(AlertMessage alertMessage);

    void hideKeyboard();
}
