/*
 * Callbacks for point changes: arrival, departure and completion each carry an isFailed flag,
 * alongside arrival status changes, answered questions, data changes and refresh requests.
 */
package com.zenberel.delivery.ui.orders;

import ru.mibetec.model.order.local.ArrivalStatus;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.order.local.Point;

public interface PointActionsView {
    void setPointArrived(final Point point, boolean isFailed);

    void setPointDeparted(final Point point, boolean isFailed);

    void onDataChanged();

    void setPointCompleted(Point point, boolean isFailed);

    void onQuestionAnswered(String orderId, String pointId);

    void onArrivalStatusChanged(Order order, Point point, ArrivalStatus physicalState);

    void refresh();
}
