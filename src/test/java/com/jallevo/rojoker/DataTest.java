/*
 * Checks the data screen (nav row 3) against the local server's draws, which end at draw 8. It
 * covers backup and restore, online update with and without a connection, reinserting all draws,
 * and the upgrade offer below user level 4. storeNinthDraw writes draw 9 straight into the
 * database, so a test can tell whether later steps kept or dropped it.
 */
package com.jallevo.rojoker;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DataTest extends AppTestBase
{
	private Button button(int id)
	{
		return activity.findViewById(id);
	}

	private void storeNinthDraw() throws Exception
	{
		SQLiteDatabase db = Utils.openDatabase(activity, null, "jallevo.rojoker.db");
		DrawList.storeDraw(db, new JSONObject("{\"drawID\":9,\"drawDate\":\"2026-12-10\",\"numbers\":[1,2,3,4,5],\"bonusNumber\":6}"));
		db.close();
	}

	@Test
	public void restoreBringsBackTheArchivedDraws() throws Exception
	{
		start();
		openNav(3);
		// With no archive, restore and delete start disabled.
		assertFalse(button(R.id.btnRestore).isEnabled() || button(R.id.btnDeleteUserArchive).isEnabled());
		click(button(R.id.btnBackup));
		assertTrue(button(R.id.btnRestore).isEnabled() && button(R.id.btnDeleteUserArchive).isEnabled());
		storeNinthDraw();
		click(button(R.id.btnRestore));
		// The archive was made before draw 9 existed, so restoring drops that draw and the newest
		// is 8 again.
		assertEquals(activity.getString(R.string.drawDataChanged), ShadowToast.getTextOfLatestToast());
		openNav(0);
		assertTrue(shown(R.id.drawList).startsWith("#8"));
		openNav(3);
		click(button(R.id.btnDeleteUserArchive));
		assertFalse(button(R.id.btnRestore).isEnabled() || button(R.id.btnDeleteUserArchive).isEnabled());
	}

	@Test
	public void onlineUpdateNeedsAConnection()
	{
		setOnline(false);
		start();
		openNav(3);
		click(button(R.id.doInternetUpdate));
		assertEquals(activity.getString(R.string.noInternetTitle) + "\n" + activity.getString(R.string.noInternetMsg), ShadowToast.getTextOfLatestToast());
		// Offline, the button shows "-" as the last update; online, it shows the date of draw 8.
		assertEquals(activity.getString(R.string.onlineUpdate, "-"), button(R.id.doInternetUpdate).getText().toString());
		setOnline(true);
		click(button(R.id.doInternetUpdate));
		assertEquals(activity.getString(R.string.drawDataChanged), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.onlineUpdate, DateFormatter.formatDrawDate("2026-11-19")), button(R.id.doInternetUpdate).getText().toString());
	}

	@Test
	public void reinsertFetchesAllDrawsAgain() throws Exception
	{
		start();
		storeNinthDraw();
		openNav(3);
		click(button(R.id.btnReInsertDrawData));
		openNav(0);
		// Draw 9 is gone after the reinsert, leaving the server's eight draws.
		assertEquals(8, shown(R.id.drawList).split("\n").length);
		assertTrue(shown(R.id.drawList).startsWith("#8"));
	}

	@Test
	public void upgradeOfferGoesToTheStoreBelowLevelFour()
	{
		start();
		openNav(3);
		assertEquals(activity.getString(R.string.upgradeOffer, "https://draws.example") + "\nUpgrade\n", shown(R.id.upgradeMsgContainer));
		click(button(R.id.popupWindowBtnUpgrade));
		assertEquals(activity.getString(R.string.upgradeNotBought), message());
		// Raising savedUserLevel to 4 and reopening the screen hides the offer.
		preferences().putInt("savedUserLevel", 4).commit();
		openNav(3);
		assertEquals(View.GONE, activity.findViewById(R.id.upgradeMsgContainer).getVisibility());
	}
}
