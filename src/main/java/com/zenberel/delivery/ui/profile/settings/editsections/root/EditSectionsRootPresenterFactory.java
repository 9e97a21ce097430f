/*
 * Supplies an EditSectionsRootPresenter to Dagger. It resolves the courier provider, the fragment,
 * the profile settings provider and the string resources from their Providers and hands them to
 * the module's providePresenter. Each get call reads all four Providers again and calls the module
 * again, passing the values in that order.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root;

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.courier.CourierProvider;

public final class EditSectionsRootPresenterFactory implements Factory {
  private final EditSectionsRootPresentationModule module;

  private final Provider courierProvider;

  private final Provider fragment;

  private final Provider profileSettingsProvider;

  private final Provider stringsProvider;

  public EditSectionsRootPresenterFactory(EditSectionsRootPresentationModule module,
      Provider courierProvider, Provider fragment,
      Provider profileSettingsProvider, Provider stringsProvider) {
    this.module = module;
    this.courierProvider = courierProvider;
    this.fragment = fragment;
    this.profileSettingsProvider = profileSettingsProvider;
    this.stringsProvider = stringsProvider;
  }

  public static EditSectionsRootPresenterFactory create(EditSectionsRootPresentationModule module,
      Provider courierProvider, Provider fragment,
      Provider profileSettingsProvider, Provider stringsProvider) {
    return new EditSectionsRootPresenterFactory(module, courierProvider, fragment, profileSettingsProvider, stringsProvider);
  }

  /**
   * Can be called without a factory instance. Preconditions.checkNotNullFromProvides throws a
   * NullPointerException if providePresenter returns null, so a null presenter never reaches the
   * injector.
   */
  public static EditSectionsRootPresenter provideEditSectionsRootPresenter(
      EditSectionsRootPresentationModule instance, CourierProvider courierProvider,
      EditSectionsRootFragment fragment, ProfileSettingsProvider profileSettingsProvider,
      StringResources stringResources) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(courierProvider, fragment, profileSettingsProvider, stringResources));
  }

  @Override
  public EditSectionsRootPresenter get() {
    // The Providers are raw, so each value is cast here. A binding of the wrong type fails with
    // ClassCastException at this call, not when the factory is built.
    return provideEditSectionsRootPresenter(module, (CourierProvider) courierProvider.get(), (EditSectionsRootFragment) fragment.get(), (ProfileSettingsProvider) profileSettingsProvider.get(), (StringResources) stringsProvider.get());
  }
}
