/*
 * Declares the screen commands a contract details presenter sends to its view. By default each
 * command is delivered once and then dropped, while the contract list and the progress state are
 * kept and replayed to a view that attaches later.
 */
package com.zenberel.delivery.ui.contract.details;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import ru.mibetec.base.ui.alerts.AlertMessage;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface ContractDetailsView extends MvpView {
    void showMessage(String title, String message);

    void showConnectionError();

    void showErrorSnackbar(String message);

    /**
     * Keeps only the latest list, so a reattached view redraws the current contracts.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showContractDetails(List<Object> contracts);

    void showCancellationWarning(String message, long delayInMillis);

    void showImportantNotification(String text);

    void showCameraPermissionRationale(String title, String description, String ok, String cancel);

    void ensureCameraPermissionGranted();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showProgressView(boolean visible);

    void showArrivalSuccess();

    void showArrivalFailure(String message);

    void showAlert(AlertMessage msg);
}
