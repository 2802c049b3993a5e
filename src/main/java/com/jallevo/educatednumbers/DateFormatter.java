/*
 * Turns a yyyy-MM-dd draw date into the device's default date style, and returns any text it
 * cannot parse unchanged.
 */
package com.jallevo.educatednumbers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter
{
	public static String formatDrawDate(String date)
	{
		try
		{
			return DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		}
		catch (ParseException e)
		{
			return date;
		}
	}
}
