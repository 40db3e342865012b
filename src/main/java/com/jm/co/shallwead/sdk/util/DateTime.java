package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A Generic DateTime Class.
 * 
 */
public final class DateTime implements Persistable, Serializable
{
	/**
	 * Starts at the moment of construction; read() replaces it with the persisted millisecond
	 * value.
	 */
	private Date date = new Date();

	public static final long currentMillis()
	{
		return (new Date()).getTime();
	}
	
	public final void setTime(long time)
	{
		this.date.setTime(time);
	}
	
	/**
	 * sets the time back to now
	 */
	public final void setToNow()
	{
		this.date.setTime((new Date()).getTime());
	}
	
	/**
	 * returns the miliseconds representation of the time
	 */
	public final long getTime()
	{
		return this.date.getTime();
	}

	public final void read(ValueReader dataSource) throws IOException
	{
		// Persisted form is only the epoch milliseconds as one long, matching write().
		setTime(dataSource.readLong());
	}

	public final void write(ValueWriter dataSource)
	{
		dataSource.writeLong(this.date.getTime());
	}

	public final String toString()
	{
		return this.date.toString();
	}
	
	public final String toDateTimeString()
	{
		return format("yyyy-MM-dd HH:mm:ss");
	}
	
	public static final String[] monthNames = {"January", "February", "March",
        "April", "May", "June", "July", "August", "September",
        "October", "November", "December"};
    public static final String[] monthAbbrs = {"Jan", "Feb", "Mar", "Apr",
        "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
    public static final String[] dayNames = {"Sunday", "Monday", "Tuesday",
        "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final String[] dayAbbrs = {"Sun", "Mon", "Tue",
        "Wed", "Thu", "Fri", "Sat"};
    public static final List patternLetters = Arrays.asList(
        new String[] {"E", "d", "M", "y", "h", "H", "m", "s", "a"});
    
    /**
     * Format the date using a simplified algorithm. String formatting is
     * used liberally in this function which makes it fat, and slow. Keep
     * an eye on it.
     * @param format The format string for date/times. The following letters
     *    are mapped to the following data items:
     *    <ol>
     *    <li>E name of day</il>
     *    <li>d date of the month</il>
     *    <li>M month of the year</il>
     *    <li>y year</il>
     *    <li>h hour of the day</il>
     *    <li>H hour of the day</il>
     *    <li>m minute of the hour</il>
     *    <li>s second of the minute</il>
     *    <li>a AM/PM</il>
     *    </ol>
     *    The pattern letter can be repeated to obtained increasing
     *    granularity of data simular to the java.text.SimpleDateFormat pattern
     *    letters. The number of characters indicates the component that should
     *    be used to represent the field.
     *
     * @return The formatted date string.
     *
     */
    public final String format(String format)
    {
        String s = "";
        // Null or empty format yields an empty string.
        if (format != null && format.length() > 0)
        {
            // Splits the format into runs of the same pattern letter. Non-pattern characters share
            // the key "" and are copied literally, so "yyyy-MM" gives runs "yyyy", "-", "MM".
            String previous = null;
            String pattern = "";
            for (int i = 0; i < format.length(); ++i)
            {
                String tok = format.substring(i, i + 1);
                String pt = patternLetters.contains(tok) ? tok : "";

                // A run ends when the kind of character changes; the first character always opens
                // a run, so previous is non-null after it.
                if (!pt.equals(previous) && i != 0)
                {
                    if (previous.equals(""))
                    {
                        s = s + pattern;
                    }
                    else
                    {
                        s = s + formatField(pattern, this.date);
                    }
                    pattern = tok;
                    previous = pt;
                }
                else
                {
                    pattern += tok;
                    previous = pt;
                }
            }
            // Flush the last run, since the loop only emits a run when the next one begins.
            if (previous.equals(""))
            {
                s = s + pattern;
            }
            else
            {
                s = s + formatField(pattern, this.date);
            }
        }
        return s;
    }

    
    /**
     * @param dateField A formate token. Examples of proper values are:
     *    <ol>
     *    <li>EE</il>
     *    <li>hhhh</il>
     *    <li>mm</il>
     *    </ol>
     * @param date the date object to use for values.
     *
     * @return a formatted string representing the date field
     *
     */
    private static String formatField(String dateField, Date date)
    {
    	String result = dateField;
        String firstLetter = dateField.substring(0, 1);

        if ("E".equals(firstLetter))
        {
            if (dateField.length() > 3)
            {
                // Four or more E letters give the full day name, up to three the abbreviation;
                // getDay() is 0 for Sunday, matching the array order.
                result = dayNames[date.getDay()];
            }
            else
            {
                result = dayAbbrs[date.getDay()];
            }
        }
        else if ("d".equals(firstLetter))
        {
            if (dateField.length() == 1)
            {
                result = Integer.toString(date.getDate());
            }
            else
            {
                // twoDigits pads with a zero: day 7 gives "1907", last two chars
                // "07". Values of 100 or more keep only the last two digits.
                result = twoDigits(date.getDate());
            }
        }
        else if ("M".equals(firstLetter))
        {
            switch (dateField.length())
            {
                case 1:
                    // getMonth() is zero-based, so one is added for the numeric forms but not for
                    // the name indexes.
                    result = Integer.toString(date.getMonth() + 1);
                    break;
                case 2:
                    result = twoDigits(date.getMonth() + 1);
                    break;
                case 3:
                    result = monthAbbrs[date.getMonth()];
                    break;
                default: // 4 or more.
                    result = monthNames[date.getMonth()];
                    break;
            }
        }
        else if ("y".equals(firstLetter))
        {
            if (dateField.length() > 2)
            {
                // getYear() counts from 1900, so 125 gives 2025; "yy" gives "25".
                result = Integer.toString(date.getYear() + 1900);
            }
            else
            {
                result = twoDigits(date.getYear());
            }
        }
        else if ("h".equals(firstLetter))
        {
            int hour = date.getHours();
            // Converts 0-23 to the 12-hour clock: 0 becomes 12, 13 becomes 1, 12 stays 12.
            if (hour == 0)
            {
                hour = 12;
            }
            else if (hour > 12)
            {
                hour -= 12;
            }
            if (dateField.length() > 1)
            {
                result = twoDigits(hour);
            }
            else
            {
                result = Integer.toString(hour);
            }
        }
        else if ("H".equals(firstLetter))
        {
            if (dateField.length() > 1)
            {
                result = twoDigits(date.getHours());
            }
            else
            {
                result = Integer.toString(date.getHours());
            }
        }
        else if ("m".equals(firstLetter))
        {
            if (dateField.length() > 1)
            {
                result = twoDigits(date.getMinutes());
            }
            else
            {
                result = Integer.toString(date.getMinutes());
            }
        }
        else if ("s".equals(firstLetter))
        {
            if (dateField.length() > 1)
            {
                result = twoDigits(date.getSeconds());
            }
            else
            {
                result = Integer.toString(date.getSeconds());
            }
        }
        else if ("a".equals(firstLetter))
        {
            // Hours 12 to 23 are PM.
            if (date.getHours() > 11)
            {
                result = "PM";
            }
            else
            {
                result = "AM";
            }
        }
        return result;
    }
    
    /**
     * @param n a value.
     *
     * @return a two digit string representing an integer, see example
     *   below.
     *
     * <p>Example return values:</p>
     *
     *   <ol>
     *   <li>9 -&gt; "09"</li>
     *   <li>10 -&gt; "10"</li>
     *   <li>0 -&gt; "00"</li>
     *   </ol>
     *
     */
    private static String twoDigits(int n)
    {
        // Padding by adding 1900: n = 9 gives "1909", returning "09". Correct only for 0 to 99.
        String y = Integer.toString(1900 + n);
        return y.substring(y.length() - 2);
    }

	public final String describe() 
	{
		return toString();
	}    
}
