/*
 * Checks the draws screen: the filter and choice preferences, adding a draw by dialog under its
 * input rules, searching, exporting, leaving before loading ends, and fetching new draws only when
 * online. addDraw opens the add dialog from the menu and fills its two fields, numbers first, then
 * bonus.
 */
package com.jallevo.rojoker;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

public class StatsTest extends AppTestBase
{
	@Test
	public void statisticsAndFilterMarkFollowThePreferences()
	{
		preferences().putBoolean("statsFilter", true).commit();
		start();
		// With statsFilter true, the content shows the "Filter on" mark above the frequencies.
		assertTrue(shown(R.id.content).contains("Filter on\nNumber frequencies\n1=1, 2=1, 3=3, 5=1"));
		assertTrue(shown(R.id.content).contains("Newest draw\n6 17 22 36 44\nLast draws\n6 17 22 36 44\n2 11 24 30 41\n"));
		preferences().putBoolean("usrChooseStats", false).commit();
		openNav(0);
		// With usrChooseStats off, opening the draws screen shows a dialog and an empty list.
		assertEquals(activity.getString(R.string.noDataChosenMsg), message());
		assertEquals("", shown(R.id.drawList));
	}

	private void addDraw(String numbers, String bonus)
	{
		menu(R.id.actionBar_addNewDraw);
		ViewGroup inputs = (ViewGroup) dialogView();
		((EditText) inputs.getChildAt(0)).setText(numbers);
		((EditText) inputs.getChildAt(1)).setText(bonus);
		ok();
	}

	@Test
	public void addedDrawIsStoredAndShown()
	{
		start();
		addDraw("1 2 3 4 45", "20");
		// The added draw takes the next id, 9, and today's date in yyyy-MM-dd form, and goes to
		// the top of the list.
		assertTrue(shown(R.id.drawList).startsWith(String.format("#9  %tF  1 2 3 4 45 + 20\n#8", new Date())));
		assertEquals(activity.getString(R.string.drawDataChanged), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addDrawRefusesInputOutsideTheRules()
	{
		start();
		// Each case breaks one rule: only four numbers, a repeated number, 0 or 46 outside 1 to
		// 45, a bonus of 0 or 21 outside 1 to 20, a non-number, or an empty bonus.
		String[][] wrong = {{"1 2 3 4", "6"}, {"1 2 3 4 4", "6"}, {"0 2 3 4 5", "6"}, {"1 2 3 4 46", "6"}, {"1 2 3 4 5", "0"},
				{"1 2 3 4 5", "21"}, {"1 2 x 4 5", "6"}, {"1 2 3 4 5", ""}};
		for (String[] draw : wrong)
		{
			addDraw(draw[0], draw[1]);
			assertEquals(activity.getString(R.string.invalidDraw), message());
		}
		assertTrue(shown(R.id.drawList).startsWith("#8"));
	}

	@Test
	public void searchShowsTheDrawsHoldingAllNumbers()
	{
		start();
		menu(R.id.actionBar_search);
		((EditText) dialogView()).setText("17, 3");
		ok();
		// Only draws holding both 17 and 3 remain, newest first, and the statistics follow the
		// search result.
		assertEquals("#6  2026-11-05  3 17 26 38 43 + 7\n#1  2026-10-01  3 17 22 30 41 + 7\n", shown(R.id.drawList));
		assertTrue(shown(R.id.content).contains("Newest draw\n3 17 26 38 43\n"));
	}

	@Test
	public void exportWritesAllStoredDraws() throws Exception
	{
		start();
		menu(R.id.actionBar_exportData);
		File file = new File(activity.getFilesDir(), "draws.csv");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(9, lines.size());
		assertEquals("1,2026-10-01,3 17 22 30 41,7", lines.get(1));
		assertEquals(activity.getString(R.string.exportedTo, file.getPath()), message());
	}

	@Test
	public void leavingBeforeTheStatsLoadEnds()
	{
		// Built without settle, so the first screen's background work is still queued when the nav
		// switches.
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		openNav(1);
		assertEquals("Allocation\n", shown(R.id.col0));
	}

	@Test
	public void newDrawsComeFromTheServerOnlyOnline()
	{
		setOnline(false);
		start();
		menu(R.id.actionBar_checkRemoteForNewDraw);
		// Offline, the menu fetches nothing and the list stays empty.
		assertEquals("", shown(R.id.drawList));
		setOnline(true);
		menu(R.id.actionBar_checkRemoteForNewDraw);
		assertTrue(shown(R.id.drawList).startsWith("#8  2026-11-19  6 17 22 36 44 + 9\n#7"));
		assertEquals(activity.getString(R.string.drawDataChanged), ShadowToast.getTextOfLatestToast());
	}
}
