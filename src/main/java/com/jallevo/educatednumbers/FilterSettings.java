/*
 * Reads the statsFilter preference, which is false until it has been set.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class FilterSettings
{
	public static boolean isFilterEnabled(Context context)
	{
		return Utils.getPreferences(context).getBoolean("statsFilter", false);
	}
}
