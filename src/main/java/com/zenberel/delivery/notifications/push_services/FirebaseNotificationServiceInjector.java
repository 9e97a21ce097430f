/*
 * Sets four dependencies on a notification service by writing its fields directly, so those fields
 * must be visible from this package. Each method sets one field, and the methods can run in any
 * order.
 */
package com.zenberel.delivery.notifications.push_services;

import chat.ChatNavigator;

import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.model.token.PushTokenRepository;

public abstract class FirebaseNotificationServiceInjector {
  public static void injectPresenter(FirebaseNotificationService instance,
      NotificationServicePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectChatNavigator(FirebaseNotificationService instance,
      ChatNavigator chatNavigator) {
    instance.chatNavigator = chatNavigator;
  }

  public static void injectTokenProvider(FirebaseNotificationService instance,
      PushTokenRepository tokenProvider) {
    instance.tokenProvider = tokenProvider;
  }

  public static void injectCountryProvider(FirebaseNotificationService instance,
      CountryProvider countryProvider) {
    instance.countryProvider = countryProvider;
  }
}
