/*
 * Keeps cached messages as JSON strings in a private SharedPreferences file and hands out one
 * shared instance. The first getInstance call in a process scans every entry and deletes those
 * dated more than 7 calendar days ago, then clears a static flag so later calls skip the scan.
 * clearAll wipes every entry at once.
 */
package com.zenberel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import context.ContextHelper;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CachedMessagesManager {
	private static final SharedPreferences preferences = ContextHelper.getAppContext().getSharedPreferences("CACHED_MESSAGES_MANAGER", Context.MODE_PRIVATE);
	/**
	 * Static, so a completed cleanup is remembered for the rest of the process; it stays true if
	 * the scan does not finish.
	 */
	private static boolean cleanupPending = true;

	/**
	 * Удаляет сообщения, которые закэшированы более 7 дней назад
	 */
	private static void removeExpiredMessages() {
		for (String messageKey : preferences.getAll().keySet()) {
			String messageString = preferences.getString(messageKey, "");
			CachedMessage cachedMessage = new Gson().fromJson(messageString, CachedMessage.class);
			DateTime cachedMessageDate = new DateTime(cachedMessage.getDate());
			DateTime now = new DateTime();
			// Counts whole local dates and ignores the time of day: a message dated 8 days before
			// today is removed, and one dated 7 days before is kept.
			int days = Days.daysBetween(cachedMessageDate.toLocalDate(), now.toLocalDate()).getDays();
			if (days > 7) {
				preferences.edit().remove(messageKey).apply();
			}
		}
		cleanupPending = false;
	}

	public static CachedMessagesManager getInstance() {
		if (cleanupPending) {
			removeExpiredMessages();
		}
		return InstanceHolder.getInstance();
	}

	public void clearAll() {
		CachedMessagesManager.preferences.edit().clear().apply();
	}

	private CachedMessagesManager() {
	}

	/**
	 * The JVM initialises this holder on its first access, so the instance is created lazily on
	 * the first getInstance call.
	 */
	private static abstract class InstanceHolder {
		private static final CachedMessagesManager instance = new CachedMessagesManager();

		static CachedMessagesManager getInstance() {
			return instance;
		}
	}

	/**
	 * Gson maps the stored JSON onto this class, and cleanup reads only its date.
	 */
	private class CachedMessage {

		@SerializedName("message")
		private String message;
		@SerializedName("date")
		private String date;

		public String getDate() {
			return date;
		}
	}
}
