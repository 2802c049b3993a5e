/*
 * Posts the draw and message notifications through one channel, and sends the push token to the
 * server. Each kind has a fixed notification id, so a new notification replaces the last one of
 * its kind, and the id also keeps their tap intents apart.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PushNotifications
{
	public static void showDrawNotification(Context context, Class<?> activity, String action, String message,
			String text, String title, int icon, long when)
	{
		notify(context, 1, title, text, icon, when, new Intent(context, activity).setAction(action));
	}

	public static void showMessageNotification(Context context, Class<?> activity, String action, String message,
			String title, String body, String url, int icon)
	{
		// An empty url opens the app's activity; any other url is opened with a view intent.
		notify(context, 2, title, body, icon, System.currentTimeMillis(),
				url.isEmpty() ? new Intent(context, activity).setAction(action) : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void notify(Context context, int id, String title, String text, int icon, long when, Intent tap)
	{
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Creating a channel that already exists leaves it as it is, so this can run on every
		// notification.
		manager.createNotificationChannel(new NotificationChannel("draws", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		manager.notify(id, new Notification.Builder(context, "draws").setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setStyle(new Notification.BigTextStyle().bigText(text)).setWhen(when)
				.setContentIntent(PendingIntent.getActivity(context, id, tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
						PendingIntent.FLAG_IMMUTABLE)).build());
	}

	public static void registerToken(Context context, String token, String url, boolean unused)
	{
		// The token is saved before sending, so it stays stored even when the request fails.
		Utils.getPreferences(context).edit().putString("pushToken", token).apply();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getPreferences(context).getString("serverUrl", url) + "/register").openConnection();
			// Enabling output makes HttpURLConnection send a POST with the raw token as its body.
			connection.setDoOutput(true);
			connection.getOutputStream().write(token.getBytes(StandardCharsets.UTF_8));
			Utils.log("PushNotifications register", "answer " + connection.getResponseCode());
		}
		catch (IOException e)
		{
			Utils.log("PushNotifications register", e.toString());
		}
	}
}
