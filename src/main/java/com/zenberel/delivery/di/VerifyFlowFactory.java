/*
 * Supplies a VerifyNavigator by calling NavigationFactoryModule.provideVerifyFactory, with the
 * module as its only state.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.authorization.verify.VerifyNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VerifyFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public VerifyFlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static VerifyFlowFactory create(NavigationFactoryModule module) {
    return new VerifyFlowFactory(module);
  }
  
  /**
   * Null results are rejected with NullPointerException before they reach any injection site.
   */
  public static VerifyNavigator provideVerifyFlow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideVerifyFactory());
  }

  @Override
  public VerifyNavigator get() {
    // The module is asked again on every call.
    return provideVerifyFlow(module);
  }
}
