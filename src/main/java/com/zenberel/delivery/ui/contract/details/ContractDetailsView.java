package com.zenberel.delivery.ui.contract.details;

import java.util.List;

import moxy.MvpView;

import ru.mibetec.base.ui.alerts.AlertMessage;

/**
 * Calls arrive through ContractDetailsViewState, so each one may run again when a view reattaches.
 * Implementations should expect repeats.
 */
public interface ContractDetailsView extends MvpView {
    void showMessage(String title, String message);

    void showConnectionError();

    void showErrorSnackbar(String message);

    void showContractDetails(List contracts);

    void showCancellationWarning(String message, long delayInMillis);

    void showImportantNotification(String text);

    void showCameraPermissionRationale(String title, String description, String ok, String cancel);

    void ensureCameraPermissionGranted();

    void showProgressView(boolean visible);

    void showArrivalSuccess();

    void showArrivalFailure(String message);

    void showAlert(AlertMessage msg);
}
