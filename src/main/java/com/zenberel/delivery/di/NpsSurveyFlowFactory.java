/*
 * Gives out an NpsSurveyFlow by calling NavigationFactoryModule.provideNpsSurveyFlowFactory, which
 * needs no arguments.
 */
package com.zenberel.delivery.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlow;

public final class NpsSurveyFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  public NpsSurveyFlowFactory(NavigationFactoryModule module) {
    this.module = module;
  }
  
  public static NpsSurveyFlowFactory create(NavigationFactoryModule module) {
    return new NpsSurveyFlowFactory(module);
  }
  
  /**
   * Static, so it can be called with any module instance; a null from the module throws
   * NullPointerException.
   */
  public static NpsSurveyFlow provideNpsSurveyFlow(NavigationFactoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNpsSurveyFlowFactory());
  }

  @Override
  public NpsSurveyFlow get() {
    return provideNpsSurveyFlow(module);
  }
}
