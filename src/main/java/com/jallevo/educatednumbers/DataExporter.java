/*
 * Writes the stored draws, or the rows last shown by the extended statistics, as CSV lines into
 * the app's files. Any earlier file of the same name is overwritten, and the user is shown either
 * the path or the error.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// Writes CSV files into the app's files and tells the user where.
public class DataExporter
{
	public static void exportDraws(Activity activity, ScreenDefinition screen, String dbName)
	{
		List<String> lines = new ArrayList<>();
		lines.add("drawID,drawDate,numbers,bonus");
		SQLiteDatabase db = Utils.openDatabase(activity, screen, dbName);
		Cursor cursor = db.rawQuery("select drawID, drawDate, numbers, bonus from draws order by drawID", null);
		while (cursor.moveToNext())
		{
			// Numbers are stored space separated, so a row keeps four comma fields, for example
			// 12,<date>,3 14 15 42 47,8.
			lines.add(cursor.getInt(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getInt(3));
		}
		cursor.close();
		db.close();
		write(activity, "draws.csv", lines);
	}

	public static void exportStatistics(Activity activity, ExtendedStatistics store, View rootView)
	{
		// The rows come from the last finished QueryTask and carry no header; before any query has
		// run, the file is empty.
		write(activity, "statistics.csv", store.rows);
	}

	private static void write(Activity activity, String name, List<String> lines)
	{
		File file = new File(activity.getFilesDir(), name);
		try
		{
			Files.write(file.toPath(), lines);
			MessageDialog.show(activity, activity.getString(R.string.exportedTo, file.getPath()));
		}
		catch (IOException e)
		{
			MessageDialog.show(activity, e.toString());
		}
	}
}
