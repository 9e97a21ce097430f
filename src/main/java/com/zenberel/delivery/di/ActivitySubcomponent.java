/*
 * Interface extending AndroidInjector, with a nested builder extending AndroidInjector.Factory.
 */
package com.zenberel.delivery.di;

import dagger.android.AndroidInjector;

public interface ActivitySubcomponent extends AndroidInjector {
  public interface ActivitySubcomponentBuilder extends AndroidInjector.Factory {
  }
}
