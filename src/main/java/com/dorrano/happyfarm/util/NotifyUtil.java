/*
 * sendNotify turns each reminder into a broadcast alarm whose intent data is notify: followed by
 * the tag, so Android treats reminders with one tag as one pending intent, and the newer replaces
 * the older. When the alarm fires, Receiver builds the notification from the title and body extras
 * and posts it under the same tag, so a shown reminder is also replaced by the next one with its
 * tag. Every Parse call is wrapped, so a Parse failure is only logged.
 */
package com.dorrano.happyfarm.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

/**
 * Local reminders and Parse's push registration. A reminder is an alarm that, once its delay has
 * passed, shows a notification; one alarm per tag.
 */
public class NotifyUtil {
	private static final String TAG = "NotifyUtil";
	private static final String CHANNEL_ID = "farm_reminders";

	/** Registers this installation with Parse, saved in the background. */
	public static void getParseNotifyToken() {
		try {
			// Any Throwable is caught and logged, so the game goes on without push registration.
			ParseInstallation.getCurrentInstallation().saveInBackground();
		} catch (Throwable t) {
			Log.e(TAG, "parse installation failed", t);
		}
	}

	public static void trackAppOpened(Intent intent) {
		try {
			ParseAnalytics.trackAppOpenedInBackground(intent);
		} catch (Throwable t) {
			Log.e(TAG, "parse app open tracking failed", t);
		}
	}

	/** Clears the game's shown notifications. */
	public static void cancelAll() {
		// cancelAll reaches only the notifications this app posted.
		Context context = GameContext.getActivityInstance();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Shows title and body after delaySeconds; a tag scheduled again replaces the earlier one. */
	public static void sendNotify(String title, String body, String tag, String sound, String badge, int delaySeconds) {
		Context context = GameContext.getActivityInstance().getApplicationContext();
		// Extras do not count when Android compares pending intents, so the data URI is what tells
		// tags apart; for the tag daily, the URI is notify:daily.
		Intent intent = new Intent(context, Receiver.class).setData(Uri.parse("notify:" + tag))
				.putExtra("title", title).putExtra("body", body);
		// FLAG_UPDATE_CURRENT puts the new title and body into an existing pending intent for the
		// tag, and setting an alarm with an equal pending intent replaces the earlier alarm.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The delay counts from now on the elapsed-real-time clock, which includes sleep and
		// ignores wall-clock changes; 3600 fires about an hour later, may wake the device, and
		// Android may deliver it somewhat late. The long multiplier keeps large delays from
		// overflowing int.
		alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaySeconds * 1000L, operation);
		Log.d(TAG, "scheduled " + tag + " in " + delaySeconds + "s");
	}

	/** Shows a reminder when its alarm goes off. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Android 8 and later need a channel, and creating one that already exists only
			// updates its name, so each alarm can create it again.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getApplicationInfo().loadLabel(context.getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			// The launch intent can be null, and then tapping the notification opens nothing.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			builder.setSmallIcon(android.R.drawable.ic_dialog_info).setAutoCancel(true)
					.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("body"));
			if (launch != null) {
				builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
			}
			// Posted under the tag taken from the data URI with id 0, so the tag alone identifies
			// the shown reminder; notify:daily gives daily.
			manager.notify(intent.getData().getSchemeSpecificPart(), 0, builder.build());
		}
	}
}
