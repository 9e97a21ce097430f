/*
 * Produces a ContractHomeFlow from NavigationFactoryModule.provideContractFlowFactory; the module
 * is the only dependency and is stored at construction.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.contract.flow.ContractHomeFlow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContractFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public ContractFlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static ContractFlowFactory create(NavigationFactoryModule module) {
    return new ContractFlowFactory(module);
  }
  
  public static ContractHomeFlow provideContractFlow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContractFlowFactory());
  }

  @Override
  public ContractHomeFlow get() {
    // Delegates to the static method, so each injection calls the module again and passes through
    // its null check.
    return provideContractFlow(module);
  }
}
