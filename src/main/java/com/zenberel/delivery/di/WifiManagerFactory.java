/*
 * Returns a WifiManager by passing a Context from its provider to
 * ApplicationModule.INSTANCE.provideWifiManager.
 */
package com.zenberel.delivery.di;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WifiManagerFactory implements Factory {
  private final javax.inject.Provider contextProvider;
  
  public WifiManagerFactory(javax.inject.Provider contextProvider) {
    this.contextProvider = contextProvider;
  }
  
  public static WifiManagerFactory create(javax.inject.Provider contextProvider) {
    return new WifiManagerFactory(contextProvider);
  }
  
  public static WifiManager provideWifiManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideWifiManager(context));
  }

  @Override
  public WifiManager get() {
    // The Context is fetched from the provider and cast on each call, and provideWifiManager then
    // null-checks the manager.
    return provideWifiManager((Context) contextProvider.get());
  }
}
