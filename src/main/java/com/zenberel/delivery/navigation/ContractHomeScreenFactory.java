/*
 * Implements the contract flow's factory by wrapping the given route page in a new contract home
 * screen on each call.
 */
package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.contract.flow.ContractHomeFlow;
import com.zenberel.delivery.ui.contract.home.ContractHomeScreen;
import com.zenberel.delivery.ui.contract.home.RouteHomePage;

public final class ContractHomeScreenFactory implements ContractHomeFlow {
  @Override
  public ContractHomeScreen createHomeScreen(RouteHomePage page) {
    return new ContractHomeScreen(page);
  }
}
