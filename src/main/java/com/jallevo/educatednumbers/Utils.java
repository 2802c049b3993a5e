/*
 * Opening the database always makes sure both draw tables exist, so any caller can query a fresh
 * database; the other helpers wrap preferences, debug logging and sleeping.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Shared helpers: preferences, the draws database, logging and pauses.
 */
public class Utils
{
	public static SharedPreferences getPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SQLiteDatabase openDatabase(Context context, ScreenDefinition screen, String name)
	{
		SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		// allocation holds the tens pattern that DrawList.storeDraw writes, and drawNumbers holds
		// one row per drawn number.
		db.execSQL("create table if not exists draws(drawID integer primary key, drawDate text, numbers text, bonus integer, allocation text)");
		db.execSQL("create table if not exists drawNumbers(drawID integer, number integer)");
		return db;
	}

	public static void log(String tag, String message)
	{
		Log.d(tag, message);
	}

	public static void pause(long millis, Object unused1, Object unused2)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag, so callers can still see the interruption after the
			// pause ends early.
			Thread.currentThread().interrupt();
		}
	}

	public static Bundle createSettings(Object unused)
	{
		return new Bundle();
	}
}
