/*
 * Holds the draw record that the draw dialog shows, and buys the next user level through the
 * store: on success it saves the level and hides the upgrade prompt, otherwise it tells the user.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import billing.StoreBilling;

public class Billing
{
	public static class DrawRecord
	{
		public int drawID;
		public String drawDate;
		public int[] numbers;
		public int bonusNumber;
	}

	public static void startUpgrade(Activity activity, StoreBilling store, Object appConfig, Object purchaseInfo,
			Object unused, int userLevel, View rootView)
	{
		if (store.purchase(userLevel + 1))
		{
			// Saved only after a successful purchase; ArchiveManager.showUpgradeInfo reads this
			// key.
			Utils.getPreferences(activity).edit().putInt("savedUserLevel", userLevel + 1).apply();
			hidePrompt(rootView);
		}
		else
		{
			MessageDialog.show(activity, activity.getString(R.string.upgradeNotBought));
		}
	}

	static void hidePrompt(View rootView)
	{
		rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
		rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
	}
}
