/*
 * Supplies an android.os.Handler from ApplicationModule.INSTANCE. The factory has no fields, so
 * create() hands out one shared instance instead of building a new one.
 */
package com.zenberel.delivery.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerFactory implements Factory {
  public static HandlerFactory create() {
    return HandlerSingletonHolder.getInstance();
  }
  
  public static Handler provideHandler() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideHandler());
  }

  @Override
  public Handler get() {
    return provideHandler();
  }
  
  /**
   * The holder class is initialized on first access, so INSTANCE is created once, lazily and
   * thread-safely, by the JVM.
   */
  private static abstract class HandlerSingletonHolder {
    private static final HandlerFactory INSTANCE = new HandlerFactory();
    
    static HandlerFactory getInstance() {
      return INSTANCE;
    }
  }
}
