/*
 * Supplies a QrScannerViewModel to Dagger: get() reads the fragment and the router from the two
 * injected providers, casts them, and passes them with the module to providePresenter. That method
 * calls the module's createViewModel and throws if it returns null, and since nothing is cached,
 * each get() call runs createViewModel again.
 */
package ru.mibetec.ui.qr_scanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
public final class QrScannerPresenterFactory implements Factory {
  private final QrScannerPresentationModule module;

  private final Provider fragmentProvider;

  private final Provider routerProvider;

  public QrScannerPresenterFactory(QrScannerPresentationModule module,
      Provider fragmentProvider, Provider routerProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.routerProvider = routerProvider;
  }

  public static QrScannerPresenterFactory create(QrScannerPresentationModule module,
      Provider fragmentProvider, Provider routerProvider) {
    return new QrScannerPresenterFactory(module, fragmentProvider, routerProvider);
  }

  /**
   * Static, so it can be called with already resolved arguments without a factory instance.
   */
  public static QrScannerViewModel providePresenter(QrScannerPresentationModule instance,
      QrScannerFragment fragment, Router router) {
    return Preconditions.checkNotNullFromProvides(instance.createViewModel(fragment, router));
  }

  @Override
  public QrScannerViewModel get() {
    // routerProvider must supply a Router, or the cast fails with ClassCastException.
    return providePresenter(module, (QrScannerFragment) fragmentProvider.get(), (Router) routerProvider.get());
  }
}
