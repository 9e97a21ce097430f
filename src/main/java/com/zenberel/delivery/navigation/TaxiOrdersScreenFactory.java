/*
 * Implements the taxi orders flow; each call passes the given order page unchanged to a new taxi
 * orders screen.
 */
package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.taking.home.OrderPage;
import com.zenberel.delivery.ui.taxi.orders.TaxiOrdersScreen;
import com.zenberel.delivery.ui.taxi.orders_flow.TaxiOrdersFlow;

public final class TaxiOrdersScreenFactory implements TaxiOrdersFlow {
  @Override
  public TaxiOrdersScreen createTaxiOrdersScreen(OrderPage orderPageForOpening) {
    return new TaxiOrdersScreen(orderPageForOpening);
  }
}
