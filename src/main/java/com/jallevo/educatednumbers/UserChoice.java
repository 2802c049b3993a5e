/*
 * Appends numbers to one space separated preference string, which getNumbers parses; repeated
 * numbers stay stored until SelectionHelper drops them.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's chosen numbers, kept in preferences.
 */
public class UserChoice
{
	private final SharedPreferences preferences;

	public UserChoice(Context context)
	{
		preferences = Utils.getPreferences(context);
	}

	public int[] getNumbers()
	{
		return DrawList.parseNumbers(preferences.getString("userChoice", ""));
	}

	public void add(int[] numbers)
	{
		preferences.edit().putString("userChoice", preferences.getString("userChoice", "") + " " + DrawList.join(numbers)).apply();
	}
}
