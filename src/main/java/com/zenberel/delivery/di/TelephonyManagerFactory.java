package com.zenberel.delivery.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Obtains the TelephonyManager from ApplicationModule.INSTANCE for the Context its provider
 * returns. The context is looked up again on each get() call.
 */
public final class TelephonyManagerFactory implements Factory {
  private final inject.DependencyProvider contextProvider;
  
  public TelephonyManagerFactory(inject.DependencyProvider contextProvider) {
    this.contextProvider = contextProvider;
  }
  
  public static TelephonyManagerFactory create(inject.DependencyProvider contextProvider) {
    return new TelephonyManagerFactory(contextProvider);
  }
  
  public static TelephonyManager provideTelephonyManager(Context context) {
    return Preconditions.e(ApplicationModule.INSTANCE.provideTelephonyManager(context));
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager((Context) contextProvider.get());
  }
}
