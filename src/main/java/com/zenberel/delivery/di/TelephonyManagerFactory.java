/*
 * Supplies a TelephonyManager by handing a Context from its provider to
 * ApplicationModule.INSTANCE.provideTelephonyManager.
 */
package com.zenberel.delivery.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelephonyManagerFactory implements Factory {
  private final javax.inject.Provider contextProvider;
  
  public TelephonyManagerFactory(javax.inject.Provider contextProvider) {
    this.contextProvider = contextProvider;
  }
  
  public static TelephonyManagerFactory create(javax.inject.Provider contextProvider) {
    return new TelephonyManagerFactory(contextProvider);
  }
  
  /**
   * Needs only a Context and no module instance, since the module is reached through its static
   * INSTANCE. A null manager throws NullPointerException.
   */
  public static TelephonyManager provideTelephonyManager(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideTelephonyManager(context));
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager((Context) contextProvider.get());
  }
}
