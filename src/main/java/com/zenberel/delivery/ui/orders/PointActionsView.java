package com.zenberel.delivery.ui.orders;

import ru.mibetec.model.order.local.ArrivalStatus;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.order.local.Point;

/**
 * Each point state change carries an isFailed flag alongside the point.
 */
public interface PointActionsView {
    void setPointArrived(final Point point, boolean isFailed);

    void setPointDeparted(final Point point, boolean isFailed);

    void clearPoints();

    void setPointSkipped(Point point, boolean isFailed);

    void showMessage(String title, String message);

    void onArrivalStatusChanged(Order order, Point point, ArrivalStatus physicalState);

    void refresh();
}
