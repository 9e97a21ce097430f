/*
 * Supplies an AddContractPointScreenFactory from
 * NavigationFactoryModule.provideAddContractPointFactory, which takes no arguments, so the module
 * is the only state held.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointScreenFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddContractPointFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public AddContractPointFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  /**
   * Fails with NullPointerException if the module method returns null.
   */
  public static AddContractPointScreenFactory provideAddContractPoint(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAddContractPointFactory());
  }
  
  public static AddContractPointFactory create(NavigationFactoryModule module) {
    return new AddContractPointFactory(module);
  }

  @Override
  public AddContractPointScreenFactory get() {
    // Each call goes back to the module, so any reuse of one instance depends on that method.
    return provideAddContractPoint(module);
  }
}
