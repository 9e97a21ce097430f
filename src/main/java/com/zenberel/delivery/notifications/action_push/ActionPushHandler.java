/*
 * Declares action push handling as Completables: from a push data map, at once in an activity, or
 * in an activity after delayInMs milliseconds.
 */
package com.zenberel.delivery.notifications.action_push;

import android.content.Context;

import app.di.BaseActivity;

import io.reactivex.Completable;

import java.util.Map;

public interface ActionPushHandler {
  Completable handleAction(Context context, Map<String, String> data);

  Completable handleActionNow(BaseActivity activity);

  Completable handleActionDelayed(BaseActivity activity, long delayInMs);
}
