/*
 * Creates a CameraCredentialsPresenter whenever dagger calls get(): the fragment and string
 * resources come from two raw providers, are cast to their types, and go to the module's
 * providePresenter, whose result must not be null.
 */
package ru.mibetec.ui.camera.credentials;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class CameraCredentialsPresenterFactory implements Factory<CameraCredentialsPresenter> {
  private final CameraCredentialsPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider stringsProvider;

  public CameraCredentialsPresenterFactory(
      CameraCredentialsPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.stringsProvider = stringsProvider;
  }

  /**
   * Adds nothing over the constructor; null providers are accepted here and fail only when get()
   * dereferences them.
   */
  public static CameraCredentialsPresenterFactory create(
      CameraCredentialsPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    return new CameraCredentialsPresenterFactory(module, fragmentProvider, stringsProvider);
  }

  public static CameraCredentialsPresenter provideCameraCredentialsPresenter(
      CameraCredentialsPresentationModule instance, CameraCredentialsFragment fragment,
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(fragment, stringResources));
  }

  @Override
  public CameraCredentialsPresenter get() {
    // A provider bound to the wrong type fails here with a ClassCastException rather than when the
    // factory is wired.
    return provideCameraCredentialsPresenter(module, (CameraCredentialsFragment) fragmentProvider.get(),
        (StringResources) stringsProvider.get());
  }
}
