/*
 * Yields an AccountSecurityFlowNavigator by passing a LinkScreenFactory to
 * NavigationFactoryModule.provideAccountSecurityFlowFactory and null-checking the result. It
 * implements the generic Factory<AccountSecurityFlowNavigator>, so callers of get() receive that
 * type without a cast of their own.
 */
package com.zenberel.delivery.di;

import links.LinkScreenFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.ui.account_security.flow.AccountSecurityFlowNavigator;

public final class AccountSecurityPresenterFactory implements Factory<AccountSecurityFlowNavigator> {
  private final NavigationFactoryModule module;
  
  private final javax.inject.Provider analyticsProvider;
  
  public AccountSecurityPresenterFactory(NavigationFactoryModule module, javax.inject.Provider analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }
  
  public static AccountSecurityFlowNavigator provideAccountSecurityPresenter(NavigationFactoryModule instance, LinkScreenFactory linkScreenFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountSecurityFlowFactory(linkScreenFactory));
  }
  
  public static AccountSecurityPresenterFactory create(NavigationFactoryModule module, javax.inject.Provider analyticsProvider) {
    return new AccountSecurityPresenterFactory(module, analyticsProvider);
  }

  @Override
  public AccountSecurityFlowNavigator get() {
    // The field named analyticsProvider is the source of the LinkScreenFactory; whatever it yields
    // is cast to that type before the module call.
    return provideAccountSecurityPresenter(module, (LinkScreenFactory) analyticsProvider.get());
  }
}
