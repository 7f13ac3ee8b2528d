package edu.stanford.hci.lib;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * 86,400,000 ms, which fits in an int; callers widen it to long before multiplying.
	 */
	public static final int MS_PER_DAY = 24 * 60 * 60 * 1000; // milliseconds
	
    /**
     * SimpleDateFormat is not thread-safe, so these shared static instances must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat ISO8601ZFORMAT = new SimpleDateFormat(
		    "yyyy-MM-dd'T'HH:mm:ss'Z'"); // 2003-07-30T09:00:00Z
	    public static final SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat(
		    "yyyy-MM-dd'T'HH:mm:ssZ");

	    static {
		    // The literal 'Z' means UTC.
		    ISO8601ZFORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	    }

	    /**
	     * Parses an ISO 8601 date, either with a literal 'Z' or with a numeric
	     * time zone. Can't handle fractions of seconds.
	     * 
	     * @param date
	     *                string to be parsed
	     * @return millisecond format, compatible with {@link Date}
	     * @exception ParseException
	     *                    if there is a problem parsing the date
	     */
	    public static long parse8601Date(String date) throws ParseException {

		// Tries the literal 'Z' form first. If both forms fail, the ParseException from the second
		// is the one thrown.
		long millis = 0;
		try {
		    millis = ISO8601ZFORMAT.parse(date).getTime();
		} catch (ParseException e) {
		    millis = ISO8601FORMAT.parse(date).getTime();
		}

		return millis;
	    }
	    
	 /**
	 * Gets the number of days in the month indicated by year/month.
	 * 
	 * @param year
	 * @param month -
	 *                January should be 0
	 */
	public static int getDaysInMonth(int year, int month) {
		return getDaysInMonth(new GregorianCalendar(year, month, 1));
	}

	public static int getDaysInMonth(Calendar calendar) {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gets the number of days in the month before the one indicated by year/month.
	 * 
	 * @param year
	 * @param month -
	 *                January should be 0
	 */
	public static int getDaysInPreviousMonth(int year, int month) {
		return getDaysInPreviousMonth(new GregorianCalendar(year, month, 1));
	}

	/**
	 * This mutates the calendar it is given, moving it back one month.
	 */
	public static int getDaysInPreviousMonth(Calendar calendar) {
		calendar.add(Calendar.MONTH, -1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gets the number of weeks the month indicated by year/month occupies. Each
	 * month may occupy 6 rows, depending on it's start and ending days.
	 * 
	 * @param year
	 * @param month -
	 *                January should be 0
	 */
	public static int getNumberOfWeeksInMonth(int year, int month) {
		return getNumberOfWeeksInMonth(new GregorianCalendar(year, month, 1));
	}

	/**
	 * Gets the number of weeks the month indicated by a given calendar will
	 * occupy. Depending on these dates, a month may occupy 4 or 6 rows rather
	 * than the otherwise standard 5.
	 * 
	 * @param c
	 */
	public static int getNumberOfWeeksInMonth(Calendar c) {
		int numDaysInMonth = getDaysInMonth(c);
		// A 30-day month starting on Saturday runs into a sixth Sunday-first row. For example, a
		// Saturday the 1st puts the 30th on Sunday of week 6.
		if (numDaysInMonth >= 30) {
			// a month starting on SAT, or on FRI with 31 days, spans 6 weeks
			Calendar calendar = (Calendar) c.clone();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			int dayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);
			if (dayOfFirst == Calendar.SATURDAY
					|| (dayOfFirst == Calendar.FRIDAY && getDaysInMonth(c) == 31)) {
				return 6;
			}
		} else if (numDaysInMonth == 28) {
			Calendar calendar = (Calendar) c.clone();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return 4;
			}
		}
		// otherwise we are certain that it is 5
		return 5;
	}

	/**
	 * Gets the day of the first day of the month with 1 as SUNDAY, 7 as SATURDAY.
	 * 
	 * @param c
	 */
	public static int getFirstDayOfMonth(Calendar c) {
		Calendar calendar = (Calendar) c.clone();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * @params date - Input date.
	 * @params daysAfter - Number of days to add to input date (>=0).
	 * @returns- new date after given number of days added.
	 */
	public static Date addDays(Date date, int daysAfter) {
		// The cast avoids int overflow, since 86,400,000 × 25 already passes Integer.MAX_VALUE.
		// Days are fixed at 24 hours with no daylight-saving adjustment.
		return new Date(date.getTime() + (long) MS_PER_DAY * daysAfter);
	}

	/**
	 * @params from - Starting date for the interval.
	 * @params to - End date for the interval.
	 * @returns- number of days, inclusive, between the two dates.
	 */
	public static long daysUntil(Date from, Date to) {
		// This counts UTC day boundaries, so the same day gives 1. Dates before the epoch truncate
		// toward zero.
		return (daysSinceEpoch(to) - daysSinceEpoch(from)) + 1;
	}

	/**
	 * Number of whole days between the epoch and the given date.
	 */
	private static long daysSinceEpoch(Date day) {
		return day.getTime() / MS_PER_DAY;
	}

	/**
	 * Strips the date part from a {@link Date}, keeping only the time of day,
	 * as a {@link Time} object.
	 * 
	 * @param rawTime
	 */
	public static Time stripDate(Date rawTime) {
		// The time of day is taken in UTC. A negative (pre-epoch) time gives a negative remainder.
		return new Time(rawTime.getTime() % MS_PER_DAY);
	}
}
