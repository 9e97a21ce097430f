/*
 * Creates an AccountSecurityFlow by resolving a GlobalPushHandlerContract from its provider and
 * passing it to AccountSecurityModule.createAccountSecurityFlow. get() delegates to the static
 * provideAccountSecurityFlow, which rejects a null result.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.model.account_security.AccountSecurityModule;
import ru.mibetec.ui.account_security.flow.AccountSecurityFlow;

public final class AccountSecurityFlowFactory implements Factory {
  private final AccountSecurityModule module;
  
  private final javax.inject.Provider pushHandlerProvider;
  
  public AccountSecurityFlowFactory(AccountSecurityModule module, javax.inject.Provider pushHandlerProvider) {
    this.module = module;
    this.pushHandlerProvider = pushHandlerProvider;
  }
  
  public static AccountSecurityFlowFactory create(AccountSecurityModule module, javax.inject.Provider pushHandlerProvider) {
    return new AccountSecurityFlowFactory(module, pushHandlerProvider);
  }
  
  public static AccountSecurityFlow provideAccountSecurityFlow(AccountSecurityModule instance, GlobalPushHandlerContract contract) {
    return Preconditions.checkNotNullFromProvides(instance.createAccountSecurityFlow(contract));
  }

  @Override
  public AccountSecurityFlow get() {
    // The provider is raw and yields Object, so the cast fixes the type. Each get() resolves it
    // again and asks the module for a flow, with no caching here.
    return provideAccountSecurityFlow(module, (GlobalPushHandlerContract) pushHandlerProvider.get());
  }
}
