/*
 * Callbacks from the order execution screen. They carry an order update with its point, location
 * and zone, and user actions such as calling, going back, confirming an address, entering details,
 * three kinds of payment, creating a point, and requesting check-in or a client code.
 */
package com.zenberel.delivery.ui.orders;

import android.location.Location;

import com.zenberel.delivery.model.cod.CodPayment;

import ru.mibetec.base.model.phone.PhoneNumber;
import ru.mibetec.model.order.local.Order;
import ru.mibetec.model.order.local.Point;

public interface OrderExecutionView {
    /**
     * zoneId is a boxed Integer, so implementations may receive null here and in the other methods
     * that take it.
     */
    void onOrderUpdated(Order order, Point point, Location location, Integer zoneId);

    public void onCallClicked();

    public void onBackClicked();

    public void onAddressConfirmed(String city, String street, String house, String apartment, Location location, Integer zoneId);

    public void onHelpRequested();

    public void onDetailsEntered(String fullName, String phoneNumberStr, String comment, String code);

    public void onRulesRequested();

    public void onOyAppPayment(CodPayment.OyApp payment);

    public void onLinkPayment(CodPayment.Link payment, PhoneNumber phoneNumber);

    public void onCardPayment(CodPayment.Card payment, Integer discountCode);

    public void onPointCreated(String address, String phoneNumber, String comment, Location location, Integer zoneId);

    public void onCodCheckInRequested(String pointId, Location location, Integer zoneId);

    public void onClientCodeRequested(String pointId, Location location, Integer zoneId);

    /** Closes the order's execution screen. */
    public void close();
}
