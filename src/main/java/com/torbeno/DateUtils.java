package com.torbeno;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and small text and date helpers shared by the whole app.
 * <p>
 * Display dates follow a date style, the getDateFormat() of the company or session: style "1"
 * writes the ROC (Republic of China) calendar, year - 1911, e.g. 2013-01-10 as "102/01/10"; any
 * other style writes "2013/01/10". {@link #parseDate(String, String)} reads back what
 * {@link #formatDate(Date, String)} wrote with the same style.
 * <p>
 * The formats are shared and SimpleDateFormat is not thread-safe, so they are meant for the
 * thread that shows the screens.
 */
public class DateUtils {

	/**
	 * Version text: R.string.version, the server's Version and the keys H/U + "2013.01.10.01". A
	 * parse stops after the day, so the ".NN" serial is not read. Also a plain day format.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);

	/**
	 * Date and time as stored and sent: MapTracker.TimeString (the server's positions use it too),
	 * upload OrderDT/LastDT. Sorts as text in time order.
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

	/**
	 * A day in file and folder names and in the XML files: photo date folders, sell-detail file
	 * names, backup file names, upload and backup dates. Holds no separator and sorts as text.
	 */
	public static final SimpleDateFormat DateFileFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

	/** A day as the statistics screens show it, e.g. "2013年01月10日". */
	public static final SimpleDateFormat DateFormatUtil = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);

	/** The time of day in photo file names, written after a DateFileFormat day. */
	public static final SimpleDateFormat TimeFormatter = new SimpleDateFormat("HHmmss", Locale.CHINESE);

	/** Date and time in photo file names; holds no '-' (the name field separator) and no '.'. */
	public static final SimpleDateFormat TimestampFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);

	/** Date and time in the watermark written on photos. */
	public static final SimpleDateFormat StampFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE);

	/** Calendar fields from the largest to the smallest, for truncate. */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

	/** true when the text is null or has no characters; blanks count as characters. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The date with every field smaller than the given Calendar field set to its least value, e.g.
	 * truncate(d, Calendar.DATE) is the start of d's day.
	 */
	public static Date truncate(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		boolean smaller = false;
		for (int f : FIELDS) {
			if (smaller) {
				calendar.set(f, calendar.getActualMinimum(f));
			}
			if (f == field) {
				smaller = true;
			}
		}
		return calendar.getTime();
	}

	/** The date moved by the given number of days (negative goes back); the time stays. */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/** The date as text in the given date style (see the class comment). */
	public static String formatDate(Date date, String style) {
		if ("1".equals(style)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return new DecimalFormat("000").format(calendar.get(Calendar.YEAR) - 1911)
					+ new SimpleDateFormat("/MM/dd", Locale.CHINESE).format(date);
		}
		return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(date);
	}

	/**
	 * Reads a date written in the given date style (see the class comment); null when the text
	 * is not such a date.
	 */
	public static Date parseDate(String text, String style) {
		try {
			if ("1".equals(style)) {
				// The ROC year is turned into the Gregorian year before the day is read, so that a
				// 29 February of an ROC leap year is read as such.
				String year = text.replaceFirst("/.*", "");
				text = (Integer.parseInt(year.trim()) + 1911) + text.substring(year.length());
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE);
			format.setLenient(false);
			return format.parse(text);
		} catch (NumberFormatException e) {
			return null;
		} catch (ParseException e) {
			return null;
		}
	}
}
