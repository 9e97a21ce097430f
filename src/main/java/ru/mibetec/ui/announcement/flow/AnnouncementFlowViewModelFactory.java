/*
 * Supplies AnnouncementFlowViewModel instances for dagger. get() asks each of four raw providers
 * for a value, casts the values to the fragment, app-review provider, announcement provider and
 * string resources, and passes them in that order to the module's provideViewModel. The result is
 * checked for null before it is returned. The factory keeps only the module and the providers, so
 * nothing is cached between calls.
 */
package ru.mibetec.ui.announcement.flow;

import com.zenberel.delivery.model.announcement.AnnouncementProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.zenberel.delivery.model.app_review.AppReviewProvider;
import ru.mibetec.base.resource.strings.StringResources;

public final class AnnouncementFlowViewModelFactory implements Factory<AnnouncementFlowViewModel> {
  private final AnnouncementFlowPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider appReviewProvider;
  private final Provider announcementProvider;
  private final Provider stringsProvider;

  public AnnouncementFlowViewModelFactory(
      AnnouncementFlowPresentationModule module,
      Provider fragmentProvider,
      Provider appReviewProvider,
      Provider announcementProvider,
      Provider stringsProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.appReviewProvider = appReviewProvider;
    this.announcementProvider = announcementProvider;
    this.stringsProvider = stringsProvider;
  }

  public static AnnouncementFlowViewModelFactory create(AnnouncementFlowPresentationModule module,
      Provider fragmentProvider,
      Provider appReviewProvider,
      Provider announcementProvider,
      Provider stringsProvider) {
    return new AnnouncementFlowViewModelFactory(module, fragmentProvider, appReviewProvider, announcementProvider, stringsProvider);
  }

  /**
   * Argument order here must match provideViewModel: fragment, app review, announcement, then
   * strings; a null result throws NullPointerException.
   */
  public static AnnouncementFlowViewModel provideAnnouncementFlowViewModel(
      AnnouncementFlowPresentationModule instance, AnnouncementFlowFragment fragment,
      AppReviewProvider appReviewProvider, AnnouncementProvider announcementProvider,
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.provideViewModel(fragment, appReviewProvider, announcementProvider, stringResources));
  }

  @Override
  public AnnouncementFlowViewModel get() {
    // The provider fields are raw types, so a provider wired into the wrong field is caught only
    // by these casts.
    return provideAnnouncementFlowViewModel(module, (AnnouncementFlowFragment) fragmentProvider.get(),
        (AppReviewProvider) appReviewProvider.get(), (AnnouncementProvider) announcementProvider.get(),
        (StringResources) stringsProvider.get());
  }
}
