package com.teldador.chess.pgn;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class represents a chess date as given in the PGN tags.
 */
@XmlJavaTypeAdapter(PGNDateAdapter.class)
public class PGNDate implements Serializable {

	private static final long serialVersionUID = 2L;

	/**
	 * Each portion is either digits or question marks. Only the exact runs "????" and "??" mean
	 * unknown; a shorter run such as "??" in the year reaches parseInt and throws
	 * NumberFormatException, which is an IllegalArgumentException.
	 */
	private static Pattern datePattern = Pattern.compile("(\\d{1,4}|\\?{1,4})\\.(\\d{1,2}|\\?{1,2})\\.(\\d{1,2}|\\?{1,2})");

	/**
	 * A value of 0 means the portion is unset; the setters never store 0.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Constructs a new date with no date portions set.
	 */
	public PGNDate() {
	}

	/**
	 * Constructs a date with the given year.
	 * @param year
	 * 		the year of this date
	 */
	public PGNDate(int year) {
		setYear(year);
	}

	/**
	 * Constructs a date with the given year and month.
	 * @param year
	 * 		the year of this date
	 * @param month
	 * 		the month of this date
	 */
	public PGNDate(int year, int month) {
		setYear(year);
		setMonth(month);
	}

	/**
	 * Constructs a date with the given year, month and day.
	 * @param year
	 * 		the year of this date
	 * @param month
	 * 		the month of this date
	 * @param day
	 * 		the day of this date
	 */
	public PGNDate(int year, int month, int day) {
		setYear(year);
		setMonth(month);
		setDay(day);
	}

	/**
	 * Constructs a date with a date.
	 * @param date
	 * 		the date to construct this PGNDate for
	 */
	public PGNDate(Date date) {
		if (date == null) {
			// A null date leaves all portions unset.
			return;
		}

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		setYear(cal.get(Calendar.YEAR));
		// Calendar months are zero-based, hence the +1.
		setMonth(cal.get(Calendar.MONTH) + 1);
		setDay(cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Creates a new date by parsing a date of the format
	 * <code>yyyy.mm.dd</code> with question marks for each unknown date
	 * portion, e.g. <code>"1921.??.??"</code>.
	 * @param date
	 * 		the date string to parse
	 */
	public PGNDate(String date) {
		Matcher matcher = datePattern.matcher(date);
		if (!matcher.matches()) {
			throw new IllegalArgumentException();
		}
		String year = matcher.group(1);
		String month = matcher.group(2);
		String day = matcher.group(3);
		if (!"????".equals(year)) {
			setYear(Integer.parseInt(year));
		}
		if (!"??".equals(month)) {
			setMonth(Integer.parseInt(month));
		}
		if (!"??".equals(day)) {
			setDay(Integer.parseInt(day));
		}
	}

	private void setYear(int year) {
		if ((year <= 0) || (year > 9999)) {
			throw new IllegalArgumentException();
		}
		this.year = year;
	}

	private void setMonth(int month) {
		if ((month <= 0) || (month > 12)) {
			throw new IllegalArgumentException();
		}
		this.month = month;
	}

	private void setDay(int day) {
		// The day is checked against the year and month already set, so setYear and setMonth must
		// run first. For example, 2000.02 allows day 29, while 1900.02 allows only 28.
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);

		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if ((day <= 0) || (day > max)) {
			throw new IllegalArgumentException();
		}
		this.day = day;
	}

	/**
	 * @return the year of this date, or <code>0</code> if no year is set.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * @return the month of this date, or <code>0</code> if no month is set.
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @return the day of this date, or <code>0</code> if no day is set.
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @return <code>true</code> if a year is set, <code>false</code> otherwise.
	 */
	public boolean hasYear() {
		return year != 0;
	}

	/**
	 * @return <code>true</code> if a month is set, <code>false</code>
	 * 		otherwise.
	 */
	public boolean hasMonth() {
		return month != 0;
	}

	/**
	 * @return <code>true</code> if a day is set, <code>false</code> otherwise.
	 */
	public boolean hasDay() {
		return day != 0;
	}

	@Override
	public int hashCode() {
		// The year (up to 14 bits) is shifted by 9, the month (4 bits) by 5, and the day (5 bits)
		// not at all. The fields do not overlap, so distinct dates never collide.
		return (year << 9) ^ (month << 5) ^ day;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PGNDate) {
			PGNDate that = (PGNDate) obj;
			return (year == that.year)
					&& (month == that.month)
					&& (day == that.day);
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Unset portions print as question marks and others are zero-padded. For example,
		// PGNDate(1921, 3) gives "1921.03.??".
		appendField(year, 4, b);
		b.append('.');
		appendField(month, 2, b);
		b.append('.');
		appendField(day, 2, b);
		return b.toString();
	}

	/**
	 * @return <code>true</code> if this date has a year, day and month.
	 */
	public boolean isComplete() {
		return (year != 0) && (month != 0) && (day != 0);
	}

	/**
	 * Returns this date as <code>GregorianCalendar</code> object.
	 * @return
	 * 		the calendar
	 */
	public GregorianCalendar getCalender() {
		// Only a date with year, month and day set can become a calendar date.
		if (!isComplete()) {
			throw new IllegalStateException("date is incomplete and can not be "
					+ "converted to a regular date: " + toString());
		}
		return new GregorianCalendar(year, month - 1, day);
	}

	/**
	 * Returns this date as <code>Date</code> object.
	 * @return
	 * 		the regular date
	 */
	public Date getDate() {
		return new Date(getCalender().getTimeInMillis());
	}

	private void appendField(int value, int width, StringBuilder b) {
		if (value == 0) {
			while (width-- > 0) {
				b.append('?');
			}
			return;
		}
		String s = Integer.toString(value);
		// The setters bound each value to its width, so padding never goes negative.
		width -= s.length();
		while (width-- > 0) {
			b.append('0');
		}
		b.append(s);
	}
}
