/*
 * Supplies the ClipboardProvider for the order batch details screen by handing the fragment to the
 * module's provideView, so the clipboard dependency is obtained from the fragment.
 */
package com.zenberel.delivery.ui.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import clipboard.ClipboardProvider;

import javax.inject.Provider;
public final class OrderBatchDetailsDependencyFactory implements Factory<ClipboardProvider> {
  private final OrderBatchDetailsModule module;

  private final Provider<OrderBatchDetailsFragment> fragmentProvider;

  public OrderBatchDetailsDependencyFactory(OrderBatchDetailsModule module, Provider<OrderBatchDetailsFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  public static ClipboardProvider provideView(OrderBatchDetailsModule module, OrderBatchDetailsFragment fragment) {
    // Throws via checkNotNullFromProvides when the module returns null.
    return (ClipboardProvider) Preconditions.checkNotNullFromProvides(module.provideView(fragment));
  }

  public static OrderBatchDetailsDependencyFactory create(OrderBatchDetailsModule module, Provider<OrderBatchDetailsFragment> fragmentProvider) {
    return new OrderBatchDetailsDependencyFactory(module, fragmentProvider);
  }

  @Override
  public ClipboardProvider get() {
    // The fragment is resolved from its provider on each call, then passed to provideView.
    return provideView(module, fragmentProvider.get());
  }
}
