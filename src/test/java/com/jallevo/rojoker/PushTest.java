/*
 * Feeds push messages straight into MyFcmListenerService and checks what reaches the draws
 * database, the notification manager and the local server. receive wraps a JSON string under the
 * JSONMessage key of a RemoteMessage. DRAW lacks its closing brace, so each test can append fields
 * before closing it. Stored draws are read back with one group_concat query.
 */
package com.jallevo.rojoker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class PushTest extends AppTestBase
{
	private static final String DRAW = "{\"isDraw\":true,\"drawID\":12,\"drawDate\":\"2026-12-10\",\"numbers\":[3,17,22,30,41],\"bonusNumber\":7";
	/**
	 * Set up anew for each test instance, before any activity exists.
	 */
	private final MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

	private void receive(String json)
	{
		Bundle data = new Bundle();
		data.putString("JSONMessage", json);
		service.onMessageReceived(new RemoteMessage(data));
	}

	private static String storedDraws()
	{
		SQLiteDatabase db = Utils.openDatabase(RuntimeEnvironment.getApplication(), null, "jallevo.rojoker.db");
		// group_concat gives null when no draw is stored, which messagesThatShowNothing relies on.
		String draws = DatabaseUtils.stringForQuery(db, "select group_concat(drawID || ' ' || numbers) from draws", null);
		db.close();
		return draws;
	}

	private static List<Notification> notifications()
	{
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void drawIsStoredAndNotifiedBeforeTheAppStarts()
	{
		// Clearing the static screen makes the message arrive as if no activity had been created,
		// yet the draw is still stored.
		MainActivityFragment.screen = null;
		receive(DRAW + ",\"generateNotification\":true}");
		assertEquals("12 3 17 22 30 41", storedDraws());
		Notification notification = notifications().get(0);
		String title = "New draw " + DateFormatter.formatDrawDate("2026-12-10");
		assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(title + "\nnumbers: 3,17,22,30,41\nbonus: 7", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens MainActivityFragment.
		assertEquals(MainActivityFragment.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void messagesThatShowNothing()
	{
		// A non-JSON string, an empty bundle and a message with an empty title store no draw and
		// post no notification.
		receive("3,17,22,30,41");
		service.onMessageReceived(new RemoteMessage(new Bundle()));
		receive("{\"isMessage\":true,\"messageTitle\":\"\",\"messageBody\":\"Body\"}");
		assertNull(storedDraws());
		// Draw 12 without generateNotification is stored but posts no notification.
		receive(DRAW + "}");
		preferences().putBoolean("usrChooseStats", false).commit();
		// With usrChooseStats off, the next draw is not stored, so only 12 remains.
		receive(DRAW.replace("12", "13") + "}");
		assertEquals("12 3 17 22 30 41", storedDraws());
		assertEquals(0, notifications().size());
	}

	@Test
	public void messageTapOpensItsUrl()
	{
		receive("{\"isMessage\":true,\"messageTitle\":\"Title\",\"messageBody\":\"Body\",\"messageURL\":\"https://draws.example/news\"}");
		Notification notification = notifications().get(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("https://draws.example/news", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void newTokenIsRegisteredAndKept()
	{
		service.onNewToken("token-1");
		// The token reaches the server's register endpoint and is kept under the pushToken
		// preference.
		assertEquals(Arrays.asList("token-1"), server.tokens);
		assertEquals("token-1", Utils.getPreferences(service).getString("pushToken", null));
	}
}
