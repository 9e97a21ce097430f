package ru.mibetec.ui.qr_scanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
/**
 * Produces a QrScannerViewModel from the module's createViewModel. Every get() call resolves both
 * providers and calls the module again.
 */
public final class QrScannerPresenterFactory implements Factory {
  private final QrScannerPresentationModule module;

  private final Provider fragmentProvider;

  private final Provider providerProvider;

  public QrScannerPresenterFactory(QrScannerPresentationModule module,
      Provider fragmentProvider, Provider providerProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.providerProvider = providerProvider;
  }

  public static QrScannerPresenterFactory create(QrScannerPresentationModule module,
      Provider fragmentProvider, Provider providerProvider) {
    return new QrScannerPresenterFactory(module, fragmentProvider, providerProvider);
  }

  public static QrScannerViewModel providePresenter(QrScannerPresentationModule instance,
      QrScannerFragment fragment, Router router) {
    // The module's result passes through Preconditions.e before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.createViewModel(fragment, router));
  }

  @Override
  public QrScannerViewModel get() {
    // providerProvider must supply a Router, or the cast fails with ClassCastException.
    return providePresenter(module, (QrScannerFragment) fragmentProvider.get(), (Router) providerProvider.get());
  }
}
