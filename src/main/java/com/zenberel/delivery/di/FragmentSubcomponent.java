/*
 * Interface over AndroidInjector whose nested builder extends AndroidInjector.Factory.
 */
package com.zenberel.delivery.di;

import dagger.android.AndroidInjector;

public interface FragmentSubcomponent extends AndroidInjector {
  public interface FragmentSubcomponentBuilder extends AndroidInjector.Factory {
  }
}
