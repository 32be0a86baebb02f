/*
 * Mutable value type. The no-argument constructor leaves every field at 0 or false for
 * QiMenEngine.toLunar to fill.
 */
package Rong.Yi.QiMen;

import android.content.res.Resources;

/**
 * A lunar date: year is the Gregorian year in which the lunar year begins, month is 1..12 and a leap
 * month has leap set with the number of the month it follows.
 */
public final class LunarDate {
	public int year;
	public int month;
	public int day;
	public boolean leap;

	public LunarDate() {
	}

	/** Day 1 of the month. */
	public LunarDate(int year, int month, boolean leap) {
		this.year = year;
		this.month = month;
		this.day = 1;
		this.leap = leap;
	}

	/** The year's ganzhi, then the month and day names, without the hour. */
	public String formatChinese(Resources res) {
		// ((year - 4) % 60 + 60) % 60 is the year's sexagenary code; 1984 gives 1980 % 60 = 0, 甲子.
		// Month and day index the name tables from 1, so a value of 0 throws
		// ArrayIndexOutOfBoundsException.
		return QiMenEngine.ganZhiName(((year - 4) % 60 + 60) % 60) + res.getString(R.string.cnyear)
				+ (leap ? res.getString(R.string.run) : "") + QiMenEngine.lunarMonthNames[month - 1]
				+ QiMenEngine.lunarDayNames[day - 1];
	}
}
