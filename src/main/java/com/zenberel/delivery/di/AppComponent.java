/*
 * Declares what AppComponentFactory exposes: field injection for the application and the geofence
 * receiver, plus three singletons other code can fetch directly. Within one component each getter
 * returns the same instance on every call, because the factory backs it with a DoubleCheck
 * provider.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.DApplication;
import com.zenberel.delivery.location.geofence.GeofenceBroadcastReceiver;

import core.CacheStorage;

import ru.mibetec.base.model.session.SessionStorage;
import ru.mibetec.model.courier.CourierProvider;

/**
 * The application's dependency graph. {@link AppComponentFactory#builder()} builds it; the
 * application and the geofence receiver take their fields from it, the screens theirs through
 * the application's AndroidInjector.
 */
public interface AppComponent {
  void inject(DApplication application);

  void inject(GeofenceBroadcastReceiver receiver);

  SessionStorage sessionStorage();

  CacheStorage cacheStorage();

  CourierProvider courierProvider();
}
