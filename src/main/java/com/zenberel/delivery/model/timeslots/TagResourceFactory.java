/*
 * Dagger factory for TagResource that resolves a network client builder and a date time provider,
 * then passes them to createTagResource on the TimeSlotsProviderFactory module. get() resolves
 * fresh values on each call, and provideTagResource throws NullPointerException if the module
 * returns null.
 */
package com.zenberel.delivery.model.timeslots;

import time.DateTimeProvider;
import com.zenberel.delivery.model.timeslots.local.TagResource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class TagResourceFactory implements Factory<TagResource> {
  private final TimeSlotsProviderFactory module;

  /**
   * These are raw providers: get() casts their Object results, so a binding of another type fails
   * there with ClassCastException.
   */
  private final javax.inject.Provider networkClientBuilderProvider;

  private final javax.inject.Provider dateTimeProvider;

  public TagResourceFactory(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider dateTimeProvider) {
    this.module = module;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  public static TagResourceFactory create(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider dateTimeProvider) {
    return new TagResourceFactory(module, networkClientBuilderProvider, dateTimeProvider);
  }

  /**
   * Static, so it can be called with already resolved arguments without creating a factory.
   */
  public static TagResource provideTagResource(TimeSlotsProviderFactory module,
      NetworkClientBuilder networkClientBuilderProvider, DateTimeProvider dateTimeProvider) {
    return Preconditions.checkNotNullFromProvides(module.createTagResource(networkClientBuilderProvider, dateTimeProvider));
  }

  @Override
  public TagResource get() {
    return provideTagResource(module, (NetworkClientBuilder)( networkClientBuilderProvider.get()), (DateTimeProvider)( dateTimeProvider.get()));
  }
}
