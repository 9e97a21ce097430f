/*
 * Implements the taxi home flow by returning a new, argument-free taxi home screen on every call.
 */
package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.taxi.home.TaxiHomeScreen;
import com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlow;

public final class TaxiHomeScreenFactory implements TaxiHomeFlow {
  @Override
  public TaxiHomeScreen createTaxiHomeScreen() {
    return new TaxiHomeScreen();
  }
}
