/*
 * Builds an NpsSurveyFormPresenter for Dagger from three injected providers: the fragment, the
 * survey provider and the string resources. get() reads each provider on every call, casts the
 * values to the parameter types and passes them with the module to the static providePresenter.
 * providePresenter calls the module's createPresenter and rejects a null result, and nothing is
 * cached between calls.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.nps_survey.NpsSurveyProvider;

public final class NpsSurveyFormPresenterFactory implements Factory {
  private final NpsSurveyFormPresentationModule module;

  /**
   * Raw Provider, so its value is only checked by the cast in get(); it must yield an
   * NpsSurveyFormFragment.
   */
  private final Provider fragmentProvider;

  private final Provider providerProvider;

  private final Provider stringsProvider;

  public NpsSurveyFormPresenterFactory(NpsSurveyFormPresentationModule module,
      Provider fragmentProvider, Provider providerProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.providerProvider = providerProvider;
    this.stringsProvider = stringsProvider;
  }

  public static NpsSurveyFormPresenterFactory create(NpsSurveyFormPresentationModule module,
      Provider fragmentProvider, Provider providerProvider,
      Provider stringsProvider) {
    return new NpsSurveyFormPresenterFactory(module, fragmentProvider, providerProvider,
        stringsProvider);
  }

  public static NpsSurveyFormPresenter providePresenter(NpsSurveyFormPresentationModule instance,
      NpsSurveyFormFragment fragment, NpsSurveyProvider provider,
      StringResources stringResources) {
    // checkNotNullFromProvides throws a NullPointerException when createPresenter returns null, so
    // a null presenter never reaches the injection point.
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(fragment, provider, stringResources));
  }

  @Override
  public NpsSurveyFormPresenter get() {
    // Argument order must match providePresenter's parameters, because the raw providers are cast
    // one by one to fill them.
    return providePresenter(module, (NpsSurveyFormFragment) fragmentProvider.get(), (NpsSurveyProvider) providerProvider.get(), (StringResources) stringsProvider.get());
  }
}
