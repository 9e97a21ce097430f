/*
 * Operations a presenter can call on the order batch details screen: header text, notices, price
 * and summary rows, the order list, loading and empty states, an action button, navigation and
 * showing a single order.
 */
package com.zenberel.delivery.ui.order_batch;

import java.util.List;

import ru.mibetec.model.order.local.Order;

public interface OrderBatchView {
    void showTitle(CharSequence title);

    void showSubtitle(CharSequence primary, CharSequence secondary);

    void showMessage(String message);

    void showError(String error);

    void showWarning(String warning);

    void showPriceDetails(
            CharSequence primaryTitle,
            CharSequence primary,
            CharSequence secondaryTitle,
            CharSequence secondary
    );

    void showSummary(
            CharSequence primaryTitle,
            CharSequence primary,
            CharSequence secondaryTitle,
            CharSequence secondary
    );

    void showOrderId(long id);

    /**
     * The list parameter is a raw List, so its element type is not checked at compile time.
     */
    void showOrderList(List orderList);

    void showLoading();

    void hideProgress();

    void showRetry();

    void showEmptyState();

    void hideEmptyState();

    void showDone();

    /**
     * Shows the action button for the given OrderBatchDetailsActionButton; hideActionButton
     * removes it.
     */
    void showActionButton(OrderBatchDetailsActionButton action);

    void hideActionButton();

    void close();

    void refresh();

    void showOrder(Order order);
}
