/*
 * Builds the session restore provider for Dagger by resolving a device id, a country provider, a
 * network client, a courier adapter model and a context, then handing them to the module's
 * createRestoreSessionProvider. get() resolves and casts the values; the static
 * provideRestoreSession makes the module call and rejects a null result.
 */
package com.zenberel.delivery.model.restore_session;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.device_id.DeviceId;
import ru.mibetec.base.model.network.NetworkClient;
import ru.mibetec.model.courier.remote.CourierAdapters;

public final class RestoreSessionFactory implements Factory<RestoreSessionProvider> {
  private final RestoreSessionModule module;

  /**
   * Despite its name, this provider supplies the DeviceId argument, and courierProvider supplies a
   * CourierAdapters.FullModel. Arguments are matched only by their position in
   * provideRestoreSession.
   */
  private final javax.inject.Provider sessionProvider;

  private final javax.inject.Provider countryProvider;

  private final javax.inject.Provider networkProvider;

  private final javax.inject.Provider courierProvider;

  private final javax.inject.Provider contextProvider;

  public RestoreSessionFactory(RestoreSessionModule module, javax.inject.Provider sessionProvider,
      javax.inject.Provider countryProvider, javax.inject.Provider networkProvider,
      javax.inject.Provider courierProvider, javax.inject.Provider contextProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.countryProvider = countryProvider;
    this.networkProvider = networkProvider;
    this.courierProvider = courierProvider;
    this.contextProvider = contextProvider;
  }

  public static RestoreSessionFactory create(RestoreSessionModule module,
      javax.inject.Provider sessionProvider, javax.inject.Provider countryProvider,
      javax.inject.Provider networkProvider, javax.inject.Provider courierProvider,
      javax.inject.Provider contextProvider) {
    return new RestoreSessionFactory(module, sessionProvider, countryProvider, networkProvider, courierProvider, contextProvider);
  }

  /**
   * Dagger's checkNotNullFromProvides throws NullPointerException when
   * createRestoreSessionProvider returns null, so callers never receive a null provider.
   */
  public static RestoreSessionProvider provideRestoreSession(RestoreSessionModule module,
      DeviceId sessionProvider, CountryProvider countryProvider, NetworkClient networkProvider,
      CourierAdapters.FullModel courierProvider, Context contextProvider) {
    return Preconditions.checkNotNullFromProvides(module.createRestoreSessionProvider(sessionProvider, countryProvider, networkProvider, courierProvider, contextProvider));
  }

  /**
   * Each call resolves all five providers again and casts their Object results; a mismatched
   * binding fails here with ClassCastException.
   */
  @Override
  public RestoreSessionProvider get() {
    return provideRestoreSession(module, (DeviceId)( sessionProvider.get()), (CountryProvider)( countryProvider.get()), (NetworkClient)( networkProvider.get()), (CourierAdapters.FullModel)( courierProvider.get()), (Context)( contextProvider.get()));
  }
}
