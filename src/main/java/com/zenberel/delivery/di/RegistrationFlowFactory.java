package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.authorization.registration.RegistrationScreenFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds only the navigation module. Each get() calls provideRegistrationFactory anew, so that
 * module decides whether a new RegistrationScreenFactory comes back.
 */
public final class RegistrationFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public RegistrationFlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static RegistrationFlowFactory create(NavigationFactoryModule module) {
    return new RegistrationFlowFactory(module);
  }
  
  public static RegistrationScreenFactory provideRegistrationFlow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationFactory());
  }

  @Override
  public RegistrationScreenFactory get() {
    return provideRegistrationFlow(module);
  }
}
