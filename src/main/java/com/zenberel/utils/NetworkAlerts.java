/*
 * Shows a no-internet dialog with a button that opens the system wireless settings and an OK
 * button with no listener attached. If no activity can open those settings, a second message with
 * the same title says so.
 */
package com.zenberel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.resources.ResourceIds;

import ru.mibetec.base.ui.alerts.AlertBuilder;
import ru.mibetec.base.ui.alerts.DAlertDialog;

public abstract class NetworkAlerts {
	/**
	 * Runs from the positive button. ActivityNotFoundException, thrown when nothing handles the
	 * settings intent, becomes a plain message instead of a crash.
	 */
	private static void openWirelessSettings(Activity activity, DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			DAlertDialog.showMessage(activity, activity.getString(ResourceIds.alert_no_internet_connection_title), activity.getString(ResourceIds.settings_open_not_supported));
		}
	}

	public static void showNoConnectionAlert(Activity activity) {
		AlertBuilder builder = new AlertBuilder();
		builder.setTitle(ResourceIds.alert_no_internet_connection_title);
		builder.setMessage(ResourceIds.alert_no_internet_connection_message);
		builder.setPositiveButton(ResourceIds.alert_to_settings, (dialog, which) -> openWirelessSettings(activity, dialog, which));
		builder.setNegativeButton(ResourceIds.alert_ok_button, null);

		builder.build().show(activity);
	}
}
