package com.jallevo.educatednumbers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter
{
    /**
     * A draw's "yyyy-MM-dd" date in the device's format; text that does not parse is returned as it is.
     */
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
