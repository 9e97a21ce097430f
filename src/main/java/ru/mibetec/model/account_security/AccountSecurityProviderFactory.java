/*
 * Dagger-style factory that holds providers for the network client builder, database, courier,
 * device id and date-time dependencies. On each get() it pulls a value from every provider and
 * hands them to the module's provideAccountSecurityProvider. The static provideAccountSecurity
 * makes that call and rejects a null result through checkNotNullFromProvides, so get() and direct
 * callers share the same null check.
 */
package ru.mibetec.model.account_security;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import time.DateTimeProvider;
import javax.inject.Provider;
import ru.mibetec.base.model.database.DatabaseProvider;
import ru.mibetec.base.model.device_id.DeviceId;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.courier.CourierProvider;

public final class AccountSecurityProviderFactory implements Factory<AccountSecurityProvider> {
  private final AccountSecurityModule module;

  /**
   * These are raw providers, and get() casts each value to the type its parameter expects, so they
   * must be passed in the constructor's order.
   */
  private final Provider networkProvider;

  private final Provider databaseProvider;

  private final Provider courierProvider;

  private final Provider deviceIdProvider;

  private final Provider dateTimeProvider;

  public AccountSecurityProviderFactory(AccountSecurityModule module,
      Provider networkProvider, Provider databaseProvider,
      Provider courierProvider, Provider deviceIdProvider,
      Provider dateTimeProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
    this.courierProvider = courierProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  public static AccountSecurityProviderFactory create(AccountSecurityModule module,
      Provider networkProvider, Provider databaseProvider,
      Provider courierProvider, Provider deviceIdProvider,
      Provider dateTimeProvider) {
    return new AccountSecurityProviderFactory(module, networkProvider, databaseProvider, courierProvider, deviceIdProvider, dateTimeProvider);
  }

  public static AccountSecurityProvider provideAccountSecurity(AccountSecurityModule module,
      NetworkClientBuilder network, DatabaseProvider database, CourierProvider courierProvider,
      DeviceId deviceId, DateTimeProvider dateTimeProvider) {
    return (AccountSecurityProvider) Preconditions.checkNotNullFromProvides(module.provideAccountSecurityProvider(network, database, courierProvider, deviceId, dateTimeProvider));
  }

  /**
   * Calls the module on every invocation; any reuse of instances depends on the module or on a
   * wrapping provider.
   */
  @Override
  public AccountSecurityProvider get() {
    return provideAccountSecurity(module, (NetworkClientBuilder) networkProvider.get(),
        (DatabaseProvider) databaseProvider.get(), (CourierProvider) courierProvider.get(),
        (DeviceId) deviceIdProvider.get(), (DateTimeProvider) dateTimeProvider.get());
  }
}
