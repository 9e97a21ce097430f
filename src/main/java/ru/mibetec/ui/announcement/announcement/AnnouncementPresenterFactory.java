/*
 * Builds an AnnouncementPresenter on demand for dagger: get() pulls a fragment and a
 * StringResources from two raw providers, casts them to those types, and hands them to the
 * module's providePresenter, rejecting a null result.
 */
package ru.mibetec.ui.announcement.announcement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;

public final class AnnouncementPresenterFactory implements Factory<AnnouncementPresenter> {
  private final AnnouncementPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider stringsProvider;

  public AnnouncementPresenterFactory(
      AnnouncementPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.stringsProvider = stringsProvider;
  }

  public static AnnouncementPresenterFactory create(
      AnnouncementPresentationModule module,
      Provider fragmentProvider,
      Provider stringsProvider) {
    return new AnnouncementPresenterFactory(module, fragmentProvider, stringsProvider);
  }

  /**
   * Static, so the same build step works without a factory instance; checkNotNullFromProvides
   * throws a NullPointerException if providePresenter returns null.
   */
  public static AnnouncementPresenter provideAnnouncementPresenter(
      AnnouncementPresentationModule instance,
      AnnouncementFragment fragment,
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(fragment, stringResources));
  }

  @Override
  public AnnouncementPresenter get() {
    // Each call asks both providers again, and a provider bound to the wrong type fails here as a
    // ClassCastException.
    return provideAnnouncementPresenter(module, (AnnouncementFragment) fragmentProvider.get(),
        (StringResources) stringsProvider.get());
  }
}
