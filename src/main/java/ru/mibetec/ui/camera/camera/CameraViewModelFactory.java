/*
 * Produces a CameraViewModel for dagger by reading a CameraFragment and a StringResources from two
 * raw providers and passing them to the module's provideViewModel. The module's result is
 * null-checked, and nothing is cached, so each get() asks the module again.
 */
package ru.mibetec.ui.camera.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class CameraViewModelFactory implements Factory<CameraViewModel> {
  private final CameraPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider stringsProvider;

  public CameraViewModelFactory(CameraPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.stringsProvider = stringsProvider;
  }

  public static CameraViewModelFactory create(CameraPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    return new CameraViewModelFactory(module, fragmentProvider, stringsProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException when the module returns null, rather
   * than handing null to the caller.
   */
  public static CameraViewModel provideCameraViewModel(CameraPresentationModule instance,
      CameraFragment fragment, StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideViewModel(fragment, stringResources));
  }

  @Override
  public CameraViewModel get() {
    return provideCameraViewModel(module, (CameraFragment) fragmentProvider.get(),
        (StringResources) stringsProvider.get());
  }
}
