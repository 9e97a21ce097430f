package com.zenberel.delivery.di;

import analytics.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import security.SecurityFlowDependency;

/**
 * The SecurityFlowDependency comes from the module's provideLinkedScreenFlow, called with the
 * current Analytics.
 */
public final class SecurityFlowDependencyFactory implements Factory {
  private final NavigationFactoryModule module;
  
  private final javax.inject.Provider analyticsProvider;
  
  public SecurityFlowDependencyFactory(NavigationFactoryModule module, javax.inject.Provider analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
  
  public static SecurityFlowDependency provideSecurityFlowDependency(NavigationFactoryModule instance, Analytics analytics) {
    return Preconditions.checkNotNullFromProvides(instance.provideLinkedScreenFlow(analytics));
  }
  
  public static SecurityFlowDependencyFactory create(NavigationFactoryModule module,
      javax.inject.Provider analyticsProvider) {
    return new SecurityFlowDependencyFactory(module, analyticsProvider);
  }

  /**
   * Analytics is fetched from its provider on each call, just before the module is invoked.
   */
  @Override
  public SecurityFlowDependency get() {
    return provideSecurityFlowDependency(module, (Analytics) analyticsProvider.get());
  }
}
