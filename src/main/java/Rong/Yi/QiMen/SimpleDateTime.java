/*
 * Wraps one GregorianCalendar in the default time zone, giving 1-based months, comparisons by
 * instant, TimeSpan arithmetic and text output. Setters change one field each. addDuration and
 * subtractDuration return new objects, while advanceBy and the add methods change this one. Every
 * constructor except the no-argument one turns leniency off, so an out-of-range field value throws
 * when the calendar next computes instead of rolling over.
 */
package Rong.Yi.QiMen;

import android.content.res.Resources;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class SimpleDateTime {
	private Calendar	calendar	= new GregorianCalendar();

	/**
	 * Holds the current moment with leniency on, so field values past their range roll into the
	 * next unit.
	 */
	public SimpleDateTime() {
		calendar.setLenient(true);
	}

	/**
	 * Builds midnight on day 1 of the given month; month is 1-based.
	 */
	public SimpleDateTime(int year, int month) {
		calendar.setLenient(false);
		setYear(year);
		setMonth(month);
		setDay(1);
		setHour(0);
		setMinute(0);
		setSecond(0);
		// Without this, the milliseconds from the moment of construction would remain, and equal
		// field values could compare unequal.
		clearMillis();
	}

	public SimpleDateTime(int year, int month, int day, int hour, int minute,
			int second) {
		calendar.setLenient(false);
		setYear(year);
		setMonth(month);
		setDay(day);
		setHour(hour);
		setMinute(minute);
		setSecond(second);
		clearMillis();
	}

	public SimpleDateTime(long millis) {
		calendar.setLenient(false);
		setMillis(millis);
	}

	public SimpleDateTime(SimpleDateTime dateTime) {
		calendar.setLenient(false);
		setMillis(dateTime.calendar.getTimeInMillis());
	}

	public final int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public final SimpleDateTime subtractDuration(TimeSpan span) {
		long millis = calendar.getTimeInMillis();
		// The result comes from the millis constructor, so it is non-lenient, and this object is
		// unchanged.
		SimpleDateTime result = new SimpleDateTime(millis - span.getTotalMillis());
		return result;
	}

	/**
	 * Returns this minus dateTime, so 10:00 since 09:30 gives 30 minutes. When this is earlier, it
	 * returns a new TimeSpan() instead of a negative difference.
	 */
	public final TimeSpan durationSince(SimpleDateTime dateTime) {
		if (calendar.getTimeInMillis() >= dateTime.calendar.getTimeInMillis())
			return new TimeSpan(calendar.getTimeInMillis() - dateTime.calendar.getTimeInMillis());
		return new TimeSpan();
	}

	/**
	 * The year is padded to 4 digits and the other fields to 2, so hour 9 prints as 09. Each field
	 * is followed by its unit string, and seconds are left out.
	 */
	public final String formatChinese(Resources res) {
		String formatted = String
				.format("%04d%s%02d%s%02d%s%02d%s%02d%s", getYear(),
						res.getString(R.string.cnyear), getMonth(),
						res.getString(R.string.cnmonth), getDay(),
						res.getString(R.string.cnday), getHour(),
						res.getString(R.string.cnhour), getMinute(),
						res.getString(R.string.cnminute));
		return formatted;
	}

	public final void setYear(int year) {
		calendar.set(Calendar.YEAR, year);
	}

	public final void setDateNoon(int year, int month, int day) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public final void setDateTime(int year, int month, int day, int hour, int minute,
			int second) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public final void setMillis(long millis) {
		calendar.setTimeInMillis(millis);
	}

	public final int getMonth() {
		// Calendar months run 0-11; this returns 1-12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public final SimpleDateTime addDuration(TimeSpan span) {
		long millis = calendar.getTimeInMillis();
		return new SimpleDateTime(millis + span.getTotalMillis());
	}
	
	public final void setMonth(int month) {
		calendar.set(Calendar.MONTH, month - 1);
	}

	public final boolean isAfter(SimpleDateTime dateTime) {
		return calendar.getTimeInMillis() > dateTime.calendar.getTimeInMillis();
	}

	public final int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Moves this object in place, unlike addDuration, which returns a new one.
	 */
	public final void advanceBy(TimeSpan span) {
		calendar.setTimeInMillis(calendar.getTimeInMillis()
				+ span.getTotalMillis());
	}

	public final boolean isNotBefore(SimpleDateTime dateTime) {
		return calendar.getTimeInMillis() >= dateTime.calendar.getTimeInMillis();
	}

	public final void setDay(int day) {
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	public final int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public final boolean isBefore(SimpleDateTime dateTime) {
		return calendar.getTimeInMillis() < dateTime.calendar.getTimeInMillis();
	}

	public final void setHour(int hour) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
	}

	public final int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public final boolean isNotAfter(SimpleDateTime dateTime) {
		return calendar.getTimeInMillis() <= dateTime.calendar.getTimeInMillis();
	}

	public final void setMinute(int minute) {
		calendar.set(Calendar.MINUTE, minute);
	}

	public final int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public final void setSecond(int second) {
		calendar.set(Calendar.SECOND, second);
	}

	public final long getMillis() {
		return calendar.getTimeInMillis();
	}

	/**
	 * On a lenient instance, day 30 + 5 in a 31-day month rolls to the 4th of the next month; a
	 * non-lenient instance throws when it next computes.
	 */
	public final void addDays(int amount) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day + amount);
	}

	public final void clearMillis() {
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public final void addMinutes(int amount) {
		int minute = calendar.get(Calendar.MINUTE);
		calendar.set(Calendar.MINUTE, minute + amount);
	}

	public final void addYear() {
		int value = calendar.get(Calendar.YEAR);
		calendar.set(Calendar.YEAR, value + 1);
	}

	/**
	 * Lenient rollover turns month value 11 + 1 into the first month of the next year.
	 */
	public final void addMonth() {
		int value = calendar.get(Calendar.MONTH);
		calendar.set(Calendar.MONTH, value + 1);
	}

	/**
	 * When lenient, hour 23 + 2 gives 1 o'clock the next day.
	 */
	public final void addTwoHours() {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		calendar.set(Calendar.HOUR_OF_DAY, hour + 2);
	}

	/**
	 * Zero-padded output, so 9:05 prints as 09:05:00; toString gives the same fields unpadded, as
	 * 9:5:0.
	 */
	public final String toDateTimeString() {
		String formatted = String.format("%04d-%02d-%02d %02d:%02d:%02d",
				getYear(), getMonth(), getDay(), getHour(), getMinute(),
				getSecond());
		return formatted;
	}

	@Override
	public final String toString() {
		return new String(getYear() + "-" + getMonth() + "-" + getDay() + " "
				+ getHour() + ":" + getMinute() + ":" + getSecond());
	}
}
