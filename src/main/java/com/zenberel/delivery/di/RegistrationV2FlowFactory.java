/*
 * Returns the RegistrationV2Repository produced by
 * NavigationFactoryModule.provideRegistrationV2Factory; the module is the only input.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegistrationV2FlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public RegistrationV2FlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static RegistrationV2FlowFactory create(NavigationFactoryModule module) {
    return new RegistrationV2FlowFactory(module);
  }
  
  /**
   * A null from the module triggers NullPointerException instead of being injected.
   */
  public static RegistrationV2Repository provideRegistrationV2Flow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationV2Factory());
  }

  @Override
  public RegistrationV2Repository get() {
    // Each get() calls the module again, so whether one repository is shared is up to the module.
    return provideRegistrationV2Flow(module);
  }
}
