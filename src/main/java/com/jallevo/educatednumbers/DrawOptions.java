/*
 * Counts how many of the draw's main numbers are in the selection, checks the bonus separately,
 * and names the prize tier. It then shows the draw with an option to append its numbers to the
 * user's choice.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * A dialog for a draw: how many of the user's numbers it hit, the prize tier that gives, and a
 * button that adds its numbers to the user's choice.
 */
public class DrawOptions
{
	public static void show(Activity activity, ScreenDefinition screen, final Billing.DrawRecord draw, int viewId,
			List<Integer> selection, final UserChoice userChoice, Object unused)
	{
		if (draw == null)
		{
			return;
		}
		int hits = 0;
		for (int number : draw.numbers)
		{
			hits += selection.contains(number) ? 1 : 0;
		}
		String tier = prizeTier(screen.config.prizeTable, hits, selection.contains(draw.bonusNumber));
		new AlertDialog.Builder(activity).setTitle("#" + draw.drawID + "  " + draw.drawDate)
				.setMessage(activity.getString(R.string.drawOptionsMsg, DrawList.join(draw.numbers), draw.bonusNumber, hits, tier))
				.setPositiveButton(R.string.addToChoice, (dialog, which) -> userChoice.add(draw.numbers))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static String prizeTier(PrizeTier[] prizeTable, int hits, boolean bonusHit)
	{
		// Scans from the end and returns the first tier met, so the table must list tiers from
		// least to most demanding. With 5 hits and the bonus, a last entry of 6+0 fails and a 5+1
		// entry before it wins.
		for (int i = prizeTable.length - 1; i >= 0; i--)
		{
			if (hits >= prizeTable[i].matchedNumbers && (bonusHit ? 1 : 0) >= prizeTable[i].matchedBonus)
			{
				return prizeTable[i].name;
			}
		}
		return "-";
	}
}
