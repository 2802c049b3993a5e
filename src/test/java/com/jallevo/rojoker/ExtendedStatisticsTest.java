/*
 * Checks the allocation and combination statistics screens (nav rows 1 and 2): sorting by column
 * title, CSV export, the draw options dialog, the prize table, and the upgrade flow driven by the
 * billing helper's paid flag. rows splits the statistics list into one string per row.
 */
package com.jallevo.rojoker;

import static org.junit.Assert.*;

import android.view.View;

import com.jallevo.educatednumbers.DrawOptions;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ExtendedStatisticsTest extends AppTestBase
{
	private String[] rows()
	{
		return shown(R.id.statsList).split("\n");
	}

	@Test
	public void allocationsAreSortedByTheClickedTitle()
	{
		start();
		openNav(1);
		assertEquals("Allocation\nHits\nLast draw\n", shown(R.id.col0).concat(shown(R.id.col1)).concat(shown(R.id.col2)));
		assertArrayEquals(new String[] {"1-1-1-1-1,6,8", "2-0-1-1-1,1,3", "1-2-0-1-1,1,2"}, rows());
		// Sorting by last draw puts the row whose last draw is 2 first. A first click on Hits puts
		// 6 hits first, and a second click reverses the order, so that row ends up last.
		click(activity.findViewById(R.id.col2));
		assertEquals("1-2-0-1-1,1,2", rows()[0]);
		click(activity.findViewById(R.id.col1));
		assertEquals("1-1-1-1-1,6,8", rows()[0]);
		click(activity.findViewById(R.id.col1));
		assertEquals("1-1-1-1-1,6,8", rows()[2]);
	}

	@Test
	public void combinationsAreExported() throws Exception
	{
		start();
		openNav(2);
		assertEquals(75, rows().length);
		assertTrue(rows()[0].endsWith(",8"));
		assertTrue(Arrays.asList(rows()).contains("17-22,2,8"));
		menu(R.id.actionBar_exportData);
		// The export file must hold exactly the rows shown, in the same order.
		assertEquals(Arrays.asList(rows()), Files.readAllLines(new File(activity.getFilesDir(), "statistics.csv").toPath()));
	}

	@Test
	public void drawOptionsAddTheDrawToTheUserChoice()
	{
		start();
		openNav(1);
		// A click shows the draw with 0 hits; after OK, a long click shows 5 hits and prize 2nd,
		// so the draw has been added to the user's choice.
		click(activity.findViewById(R.id.col0));
		assertEquals("Numbers: 6 17 22 36 44 + 9\nHits: 0\nPrize: -", message());
		ok();
		assertTrue(activity.findViewById(R.id.col0).performLongClick());
		assertEquals("Numbers: 6 17 22 36 44 + 9\nHits: 5\nPrize: 2nd", message());
		openNav(2);
		assertTrue(activity.findViewById(R.id.col0).performLongClick());
	}

	@Test
	public void prizeTiersFollowTheTable()
	{
		PrizeTier[] table = new DrawScreenHelper().buildScreen(5, RuntimeEnvironment.getApplication(), () -> "").config.prizeTable;
		String[] expected = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "-", "8th", "-", "8th", "-"};
		for (int i = 0; i < expected.length; i++)
		{
			// i walks hits from 5 down to 0, with the bonus on even i. For example, i = 7 is 2
			// hits without bonus, giving "-", and i = 8 is 1 hit with bonus, giving "8th".
			assertEquals(expected[i], DrawOptions.prizeTier(table, 5 - i / 2, i % 2 == 0));
		}
	}

	@Test
	public void upgradeIsRefusedUnlessTheStoreAnswersPaid()
	{
		start();
		openNav(2);
		assertEquals("Version 2 has all statistics.\nUpgrade\n", shown(R.id.upgradeMsgContainer));
		click(activity.findViewById(R.id.popupWindowBtnUpgrade));
		assertEquals(activity.getString(R.string.upgradeNotBought), message());
		// Once the billing helper answers paid, the upgrade stores level 2 and hides the offer.
		activity.getBillingHelper().answerPaidForTest(true);
		click(activity.findViewById(R.id.popupWindowBtnUpgrade));
		assertEquals(2, Utils.getPreferences(activity).getInt("savedUserLevel", 1));
		assertEquals(View.GONE, activity.findViewById(R.id.upgradeMsgContainer).getVisibility());
	}
}
