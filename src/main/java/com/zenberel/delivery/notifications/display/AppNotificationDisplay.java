/*
 * Shows app notifications through one shared instance. show takes the next request code from a
 * cycling counter, wraps the click intent in a PendingIntent with that code, builds the
 * notification from the channel's settings and posts it with the same number as its id. Because
 * the code is both the PendingIntent request code and the notification id, a reused code replaces
 * an earlier notification and its intent.
 */
package com.zenberel.delivery.notifications.display;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.resources.ColorRes;
import app.resources.DrawableResources;

import core.AppContext;

import ru.mibetec.base.utils.ContextColorResolver;

public class AppNotificationDisplay implements NotificationDisplay {

  /**
   * Shared counter for nextRequestCode; it is static and mutable, and only that synchronized
   * method reads or changes it.
   */
  private static int DEFAULT_REQUEST_CODE = 200;

  /**
   * Looked up once from the application context when the singleton is created.
   */
  private final NotificationManager notificationManager =
      (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);

  private Notification buildNotification(Context context, String title, String message, PendingIntent activity, AppNotificationChannel channel) {
    NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, channel.getId()))
        .setSmallIcon(getDefaultChannelIcon()).setContentTitle(title).setContentText(message)
        .setStyle((new NotificationCompat.BigTextStyle()).bigText(message))
        .setColor(ContextColorResolver.getColor(context, ColorRes.notification_color)).setAutoCancel(true).setOnlyAlertOnce(true)
        .setContentIntent(activity);

    // Bit mask of platform defaults. A channel with sound on and no custom sound adds
    // DEFAULT_SOUND, and vibration works the same way with DEFAULT_VIBRATE, so both on with no
    // custom values gives DEFAULT_SOUND | DEFAULT_VIBRATE, while 0 means no defaults are used.
    int defaultNotifications = 0;

    if (channel.isSoundEnabled()) {
      if (channel.getCustomSound() != null) {
        builder.setSound(channel.getCustomSound());
      } else {
        defaultNotifications |= Notification.DEFAULT_SOUND;
      }
    }

    if (channel.isVibrationEnabled()) {
      if (channel.getCustomVibrationPattern() != null) {
        builder.setVibrate(channel.getCustomVibrationPattern());
      } else {
        defaultNotifications |= Notification.DEFAULT_VIBRATE;
      }
    }

    builder.setDefaults(defaultNotifications);
    return builder.build();
  }

  public static AppNotificationDisplay getInstance() {
    return InstanceHolder.get();
  }

  private AppNotificationDisplay() {}

  /** Hands out request codes cycling from 200 up to 999. */
  public static synchronized int nextRequestCode() {
    // After 999 is handed out the counter reads 1000, so the next call resets it and returns 200.
    if (DEFAULT_REQUEST_CODE == 1000) {
      DEFAULT_REQUEST_CODE = 200;
    }
    return DEFAULT_REQUEST_CODE++;
  }

  @Override
  public void show(Context context, String title, String message, Intent backendClickIntent, AppNotificationChannel channel) {
    showNotification(context, title, message, backendClickIntent, channel, nextRequestCode());
  }

  public void showNotification(Context context, String title, String message, Intent backendClickIntent,
                               AppNotificationChannel channel, int uniqueId) {

    // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with this request code but replaces its
    // extras with those of backendClickIntent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueId,
        backendClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

    Notification notification = buildNotification(context, title, message, pendingIntent, channel);

    notificationManager.notify(uniqueId, notification);
  }

  public static int getDefaultChannelIcon() {
    return DrawableResources.ic_notification;
  }

  /**
   * The JVM creates the instance once, when this holder class is first initialized.
   */
  private static abstract class InstanceHolder {

    static AppNotificationDisplay get() {
      return instance;
    }

    private static final AppNotificationDisplay instance = new AppNotificationDisplay();
  }

}
