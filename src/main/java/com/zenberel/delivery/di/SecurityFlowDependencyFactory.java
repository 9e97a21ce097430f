/*
 * Produces an AnnouncementFlowScreenFactory by passing a LinkScreenFactory to
 * NavigationFactoryModule.provideLinkedScreenFlow. It is declared as
 * Factory<AnnouncementFlowScreenFactory>, so get() has a typed result.
 */
package com.zenberel.delivery.di;

import announcements.AnnouncementFlowScreenFactory;
import links.LinkScreenFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;


public final class SecurityFlowDependencyFactory implements Factory<AnnouncementFlowScreenFactory> {
  private final NavigationFactoryModule module;
  
  private final javax.inject.Provider analyticsProvider;
  
  public SecurityFlowDependencyFactory(NavigationFactoryModule module, javax.inject.Provider analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
  
  /**
   * Static path for callers that already hold a LinkScreenFactory; it still rejects a null result.
   */
  public static AnnouncementFlowScreenFactory provideSecurityFlowDependency(NavigationFactoryModule instance, LinkScreenFactory linkScreenFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideLinkedScreenFlow(linkScreenFactory));
  }
  
  public static SecurityFlowDependencyFactory create(NavigationFactoryModule module,
      javax.inject.Provider analyticsProvider) {
    return new SecurityFlowDependencyFactory(module, analyticsProvider);
  }

  @Override
  public AnnouncementFlowScreenFactory get() {
    // The value from analyticsProvider is cast to LinkScreenFactory, and any other type throws
    // ClassCastException.
    return provideSecurityFlowDependency(module, (LinkScreenFactory) analyticsProvider.get());
  }
}
