/*
 * Provides Utils from ApplicationModule.INSTANCE.provideUtils. The factory has no inputs or
 * fields, so it is shared through one lazily created instance.
 */
package com.zenberel.delivery.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.utils.Utils;

public final class UtilsProviderFactory implements Factory {
  public static UtilsProviderFactory create() {
    return UtilsSingletonHolder.getInstance();
  }
  
  public static Utils provideUtils() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideUtils());
  }

  @Override
  public Utils get() {
    return provideUtils();
  }
  
  /**
   * The holder is loaded on first access, so INSTANCE is built once, thread-safely, by the class
   * initializer.
   */
  private static abstract class UtilsSingletonHolder {
    private static final UtilsProviderFactory INSTANCE = new UtilsProviderFactory();
    
    static UtilsProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
