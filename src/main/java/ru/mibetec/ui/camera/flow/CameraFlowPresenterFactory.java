/*
 * Builds a CameraFlowPresenter for dagger from a CameraFlowFragment, a CameraScreenFactory and an
 * AppConfigProvider, each read from its own raw provider on every get(). The three values go to
 * the module's providePresenter in that order, and a null result is rejected.
 */
package ru.mibetec.ui.camera.flow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.ui.camera.CameraScreenFactory;

public final class CameraFlowPresenterFactory implements Factory<CameraFlowPresenter> {
  private final CameraFlowPresentationModule module;
  private final Provider fragmentProvider;
  /**
   * Must supply a CameraScreenFactory; get() casts its value to that interface.
   */
  private final Provider screenFactoryProvider;
  private final Provider appConfigProvider;

  public CameraFlowPresenterFactory(CameraFlowPresentationModule module,
      Provider fragmentProvider,
      Provider screenFactoryProvider,
      Provider appConfigProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.screenFactoryProvider = screenFactoryProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static CameraFlowPresenterFactory create(CameraFlowPresentationModule module,
      Provider fragmentProvider,
      Provider screenFactoryProvider, Provider appConfigProvider) {
    return new CameraFlowPresenterFactory(module, fragmentProvider, screenFactoryProvider, appConfigProvider);
  }

  /**
   * Argument order follows providePresenter: fragment, screen factory, then app config; a null
   * result raises a NullPointerException.
   */
  public static CameraFlowPresenter provideCameraFlowPresenter(CameraFlowPresentationModule instance,
      CameraFlowFragment fragment, CameraScreenFactory screenFactory,
      AppConfigProvider appConfigProvider) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(fragment, screenFactory, appConfigProvider));
  }

  @Override
  public CameraFlowPresenter get() {
    // The fragment, screen factory and config are fetched left to right, so an exception from an
    // earlier provider skips the later ones.
    return provideCameraFlowPresenter(module, (CameraFlowFragment) fragmentProvider.get(),
        (CameraScreenFactory) screenFactoryProvider.get(), (AppConfigProvider) appConfigProvider.get());
  }
}
