/*
 * Delegates to DrawList.storeDraw on the database it was given, so both draw tables are updated; a
 * missing bonusNumber comes back as 0 from optInt.
 */
package com.jallevo.rojoker;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.DrawList;

import org.json.JSONObject;

/**
 * Stores a draw that came in a push message and answers its numbers for the notification.
 */
public class DrawNotificationQuery
{
	private final SQLiteDatabase db;

	public static class NotificationNumbers
	{
		int[] numbers;
		int bonusNumber;
	}

	DrawNotificationQuery(SQLiteDatabase db)
	{
		this.db = db;
	}

	NotificationNumbers storeDraw(JSONObject draw)
	{
		NotificationNumbers stored = new NotificationNumbers();
		stored.numbers = DrawList.storeDraw(db, draw);
		stored.bonusNumber = draw.optInt("bonusNumber");
		return stored;
	}
}
