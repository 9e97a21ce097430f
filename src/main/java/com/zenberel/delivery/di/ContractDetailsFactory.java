/*
 * Supplies a ContractDetailsRouter straight from
 * NavigationFactoryModule.provideContractDetailsFactory, with no other inputs.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.contract.details.ContractDetailsRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContractDetailsFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public ContractDetailsFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static ContractDetailsFactory create(NavigationFactoryModule module) {
    return new ContractDetailsFactory(module);
  }
  
  /**
   * Wraps the module call in Dagger's null check, so a null router throws NullPointerException
   * instead of being injected.
   */
  public static ContractDetailsRouter provideContractDetails(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContractDetailsFactory());
  }

  @Override
  public ContractDetailsRouter get() {
    return provideContractDetails(module);
  }
}
