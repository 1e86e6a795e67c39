/*
 * Pins DateUtils down on fixed dates: the shared format patterns that callers rely on, the two
 * date styles (style "1" with the ROC year, "0" Gregorian) round-tripped through formatDate and
 * parseDate, null on text that does not parse, and day arithmetic across month and year ends.
 */
package com.torbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtilsTest {
	/**
	 * The month here is 1-based, while GregorianCalendar wants it 0-based. The fixed 13:45:30 time
	 * makes a date truncated to midnight differ from the untruncated one.
	 */
	private static Date day(int year, int month, int date) {
		return new GregorianCalendar(year, month - 1, date, 13, 45, 30).getTime();
	}

	@Test
	public void patternsHoldTheirCallersUses() throws ParseException {
		Date d = day(2026, 3, 9);
		assertEquals("20260309", DateUtils.DateFileFormat.format(d));
		assertEquals("2026-03-09 13:45:30", DateUtils.dateTimeFormat.format(d));
		assertFalse(DateUtils.TimestampFormatter.format(d).contains("-"));
		// version text: the day is read and the serial after it is left
		assertEquals(DateUtils.truncate(d, Calendar.DATE), DateUtils.dateFormat.parse("2026.03.09.02"));
		// stored date-times sort as text in time order
		assertTrue(DateUtils.dateTimeFormat.format(day(2026, 3, 9))
				.compareTo(DateUtils.dateTimeFormat.format(day(2026, 10, 1))) < 0);
	}

	@Test
	public void stylesRoundTripIncludingTheRocCalendar() {
		Date leap = day(2024, 2, 29);
		// ROC year 113 is 2024 minus 1911, and February 29 checks that a leap day survives both
		// styles.
		assertEquals("113/02/29", DateUtils.formatDate(leap, "1"));
		assertEquals("2024/02/29", DateUtils.formatDate(leap, "0"));
		Date midnight = DateUtils.truncate(leap, Calendar.DATE);
		assertEquals(midnight, DateUtils.parseDate("113/02/29", "1"));
		assertEquals(midnight, DateUtils.parseDate("2024/02/29", "0"));
	}

	@Test
	public void parseFailuresGiveNull() {
		assertNull(DateUtils.parseDate("abc/01/01", "1"));
		assertNull(DateUtils.parseDate("not a date", "0"));
		assertNull(DateUtils.parseDate("", "1"));
	}

	@Test
	public void dayArithmetic() {
		// 2026 is not a leap year, so February 28 plus one day is March 1, with the time of day
		// kept.
		assertEquals(day(2026, 3, 1), DateUtils.addDays(day(2026, 2, 28), 1));
		assertEquals(day(2025, 12, 31), DateUtils.addDays(day(2026, 1, 1), -1));
		assertTrue(DateUtils.isEmpty(null));
		assertTrue(DateUtils.isEmpty(""));
		assertFalse(DateUtils.isEmpty(" "));
	}
}
