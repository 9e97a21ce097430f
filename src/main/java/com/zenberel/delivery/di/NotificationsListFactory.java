/*
 * Provides a NotificationsList by resolving a NetworkClientBuilder and passing it to
 * ApplicationModule.INSTANCE.provideNotificationsList. Because that module is reached through its
 * static INSTANCE field, the factory keeps no module reference, only the builder's provider.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.model.messages.notifications.NotificationsList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class NotificationsListFactory implements Factory {
  private final javax.inject.Provider networkClientBuilderProvider;
  
  public NotificationsListFactory(javax.inject.Provider networkClientBuilderProvider) {
    this.networkClientBuilderProvider = networkClientBuilderProvider;
  }
  
  public static NotificationsListFactory create(javax.inject.Provider networkClientBuilderProvider) {
    return new NotificationsListFactory(networkClientBuilderProvider);
  }
  
  public static NotificationsList provideNotificationsList(NetworkClientBuilder networkClientBuilder) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideNotificationsList(networkClientBuilder));
  }

  @Override
  public NotificationsList get() {
    // The builder is fetched anew on each call, and the module then decides whether the list it
    // returns is new.
    return provideNotificationsList((NetworkClientBuilder) networkClientBuilderProvider.get());
  }
}
