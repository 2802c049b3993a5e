/*
 * Copies the draws database to one fixed archive file in the app's files and back, and enables the
 * restore and delete buttons only while that file exists. The static members also put the newest
 * stored draw date on the update button, and show or hide the upgrade offer by the saved user
 * level. Copy failures are only logged, so after a failed backup or restore the buttons and
 * listeners still run as if it had worked.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The archive: a copy of the draws database in the app's files.
 */
public class ArchiveManager
{
	private final Activity activity;
	private final String dbName;

	public ArchiveManager(Activity activity, String dbName, ScreenDefinition screen, View rootView, boolean showNotifications)
	{
		this.activity = activity;
		this.dbName = dbName;
	}

	/**
	 * Every caller gets the same path, so there is only one archive and each backup overwrites the
	 * last one.
	 */
	private static File archive(Context context)
	{
		return new File(context.getFilesDir(), "archive.db");
	}

	private static void copy(File from, File to)
	{
		try
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			Utils.log("ArchiveManager", e.toString());
		}
	}

	public void backup(Button backup, Button restore, Button delete)
	{
		copy(activity.getDatabasePath(dbName), archive(activity));
		setupButtons(backup, restore, delete);
	}

	public static void restore(Activity activity, ScreenDefinition screen, String dbName, View rootView,
			boolean showNotifications, Runnable dataListener, Runnable refreshListener)
	{
		// The database file is overwritten first; the listeners then let the screens reload from
		// it.
		copy(archive(activity), activity.getDatabasePath(dbName));
		dataListener.run();
		refreshListener.run();
	}

	public static void deleteArchive(Activity activity, ScreenDefinition screen, String dbName, View rootView,
			boolean showNotifications, Runnable dataListener, Runnable refreshListener)
	{
		archive(activity).delete();
		refreshListener.run();
	}

	public void setupButtons(Button backup, Button restore, Button delete)
	{
		restore.setEnabled(archive(activity).exists());
		delete.setEnabled(archive(activity).exists());
	}

	public static void setupUpdateButton(Activity activity, Button button, View rootView)
	{
		// The app's database is named after its package, less "com.".
		SQLiteDatabase db = Utils.openDatabase(activity, null, activity.getPackageName().substring(4) + ".db");
		// With no draws the query yields '-', which formatDrawDate cannot parse and so returns
		// unchanged.
		button.setText(activity.getString(R.string.onlineUpdate, DateFormatter.formatDrawDate(DatabaseUtils.stringForQuery(db,
				"select ifnull((select drawDate from draws order by drawID desc limit 1), '-')", null))));
		db.close();
	}

	public static void showUpgradeInfo(Activity activity, View rootView, String url, View.OnClickListener purchaseListener)
	{
		// The level defaults to 1, and Billing.startUpgrade raises it by one per purchase; from 4
		// up the offer is hidden.
		if (Utils.getPreferences(activity).getInt("savedUserLevel", 1) >= 4)
		{
			Billing.hidePrompt(rootView);
			return;
		}
		((TextView) rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(activity.getString(R.string.upgradeOffer, url));
		rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(purchaseListener);
	}
}
