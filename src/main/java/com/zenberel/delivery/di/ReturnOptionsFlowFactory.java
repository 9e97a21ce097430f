/*
 * Hands out a ReturnOptionsDataFactory obtained from
 * NavigationFactoryModule.provideReturnOptionsFactory and holds only the module reference.
 */
package com.zenberel.delivery.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.ui.return_options.ReturnOptionsDataFactory;

public final class ReturnOptionsFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public ReturnOptionsFlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static ReturnOptionsFlowFactory create(NavigationFactoryModule module) {
    return new ReturnOptionsFlowFactory(module);
  }
  
  /**
   * The module result is null-checked here, throwing NullPointerException if the module yields
   * null.
   */
  public static ReturnOptionsDataFactory provideReturnOptionsFlow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideReturnOptionsFactory());
  }

  @Override
  public ReturnOptionsDataFactory get() {
    // No caching: each call delegates to the module anew.
    return provideReturnOptionsFlow(module);
  }
}
