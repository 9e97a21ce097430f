/*
 * Supplies a CameraResultPreviewPresenter to dagger by fetching a CameraResultPreviewFragment and
 * a StringResources from two raw providers and passing both to the module's providePresenter. The
 * factory stores only the module and the providers, so each get() delegates afresh and null-checks
 * the result.
 */
package ru.mibetec.ui.camera.result_preview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class CameraResultPreviewPresenterFactory implements Factory<CameraResultPreviewPresenter> {
  private final CameraResultPreviewPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider stringsProvider;

  public CameraResultPreviewPresenterFactory(
      CameraResultPreviewPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.stringsProvider = stringsProvider;
  }

  public static CameraResultPreviewPresenterFactory create(
      CameraResultPreviewPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    return new CameraResultPreviewPresenterFactory(module, fragmentProvider, stringsProvider);
  }

  /**
   * Callers can use this without a factory; checkNotNullFromProvides turns a null from
   * providePresenter into a NullPointerException.
   */
  public static CameraResultPreviewPresenter provideCameraResultPreviewPresenter(
      CameraResultPreviewPresentationModule instance, CameraResultPreviewFragment fragment,
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(fragment, stringResources));
  }

  @Override
  public CameraResultPreviewPresenter get() {
    // The casts fail with a ClassCastException if a provider was wired into the wrong slot.
    return provideCameraResultPreviewPresenter(module, (CameraResultPreviewFragment) fragmentProvider.get(),
        (StringResources) stringsProvider.get());
  }
}
