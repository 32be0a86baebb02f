/*
 * Turns civil date-times into the calendar facts a chart needs and holds the app's shared helpers.
 * Solar-term instants come from a truncated VSOP87 sun position solved for each term, moved from
 * dynamical time to Beijing time, and cached per year as wall-clock minutes. Lunar years come from
 * the platform's ICU Chinese calendar and are cached the same way. The pillar methods read those
 * caches through jieQiIndex and julianDay, and the name methods turn codes into text from tables
 * that loadNames must fill first. The utility half keeps static state that init must set before
 * the file, preference and password helpers run.
 */
package Rong.Yi.QiMen;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.icu.util.ChineseCalendar;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import javax.crypto.Cipher;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's engine: the Chinese calendar that every chart rests on (solar terms, sexagenary
 * pillars, lunar dates, name tables) and the app's utilities (network, files, passwords, licence state).
 */
public final class QiMenEngine {
	// ---- calendar (solar terms, pillars, lunar dates, name tables) ----

	/** Stem names 甲 … 癸, by stem index 0..9. */
	public static String[] stemNames;
	/** Branch names 子 … 亥, by branch index 0..11. */
	public static String[] branchNames;
	/** The 24 solar terms in term index order: 0 = 小寒 … 23 = 冬至. */
	public static String[] jieQi24Names;
	/** Lunar month names 正月 … 腊月, by month - 1. */
	public static String[] lunarMonthNames;
	/** Lunar day names 初一 … 三十, by day - 1. */
	public static String[] lunarDayNames;
	/** The 30 nayin names, by sexagenary code / 2. */
	public static String[] nayinNames;
	/** The 81 hexagrams of palace pairs, by upper palace * 9 + lower palace. */
	public static String[] gua64Names;
	/** The nine palace names 坎 … 离, by palace index 0..8. */
	public static String[] gong9Names;
	/** Month branch names, by ganzhi month index (0 = 寅月). */
	public static String[] yueLinNames;
	/** The twelve 时辰 names, by hour branch (0 = 子时). */
	public static String[] timeNames;
	/** Weekday names, 0 = Sunday. */
	private static String[] weekNames;

	/** Palace index 0..8 to its two earthly branches, -1 for none. */
	private static final int[][] palaceBranches = { { 0, -1 }, { 7, 8 }, { 3, -1 }, { 4, 5 }, { -1, -1 },
			{ 10, 11 }, { 9, -1 }, { 1, 2 }, { 6, -1 } };

	/** Term instants of the years 1899..2101 as Beijing wall-clock minutes from the start of Julian day 0. */
	private static final long[][] termMinutes = new long[203][];
	/**
	 * Lunar years 1899..2101: the epoch day of new year's day, the leap month (0 for none), the days of
	 * months 1..12 and the days of the leap month.
	 */
	private static final int[][] lunarYears = new int[203][];

	/**
	 * Truncated VSOP87 series of the earth's heliocentric longitude (L0..L5) and radius (R0..R4): rows
	 * of A, B, C for A cos(B + C tau), tau in Julian millennia from J2000.0, units of 1e-8.
	 */
	private static final double[][][] earthL = {
			{ { 175347046, 0, 0 }, { 3341656, 4.6692568, 6283.07585 }, { 34894, 4.6261, 12566.1517 },
					{ 3497, 2.7441, 5753.3849 }, { 3418, 2.8289, 3.5231 }, { 3136, 3.6277, 77713.7715 },
					{ 2676, 4.4181, 7860.4194 }, { 2343, 6.1352, 3930.2097 }, { 1324, 0.7425, 11506.7698 },
					{ 1273, 2.0371, 529.691 }, { 1199, 1.1096, 1577.3435 }, { 990, 5.233, 5884.927 },
					{ 902, 2.045, 26.298 }, { 857, 3.508, 398.149 }, { 780, 1.179, 5223.694 },
					{ 753, 2.533, 5507.553 }, { 505, 4.583, 18849.228 }, { 492, 4.205, 775.523 },
					{ 357, 2.92, 0.067 }, { 317, 5.849, 11790.629 }, { 284, 1.899, 796.298 },
					{ 271, 0.315, 10977.079 }, { 243, 0.345, 5486.778 }, { 206, 4.806, 2544.314 },
					{ 205, 1.869, 5573.143 }, { 202, 2.458, 6069.777 }, { 156, 0.833, 213.299 },
					{ 132, 3.411, 2942.463 }, { 126, 1.083, 20.775 }, { 115, 0.645, 0.98 },
					{ 103, 0.636, 4694.003 }, { 102, 0.976, 15720.839 }, { 102, 4.267, 7.114 },
					{ 99, 6.21, 2146.17 }, { 98, 0.68, 155.42 }, { 86, 5.98, 161000.69 }, { 85, 1.3, 6275.96 },
					{ 85, 3.67, 71430.7 }, { 80, 1.81, 17260.15 }, { 79, 3.04, 12036.46 },
					{ 75, 1.76, 5088.63 }, { 74, 3.5, 3154.69 }, { 74, 4.68, 801.82 }, { 70, 0.83, 9437.76 },
					{ 62, 3.98, 8827.39 }, { 61, 1.82, 7084.9 }, { 57, 2.78, 6286.6 }, { 56, 4.39, 14143.5 },
					{ 56, 3.47, 6279.55 }, { 52, 0.19, 12139.55 }, { 52, 1.33, 1748.02 },
					{ 51, 0.28, 5856.48 }, { 49, 0.49, 1194.45 }, { 41, 5.37, 8429.24 },
					{ 41, 2.4, 19651.05 }, { 39, 6.17, 10447.39 }, { 37, 6.04, 10213.29 },
					{ 37, 2.57, 1059.38 }, { 36, 1.71, 2352.87 }, { 36, 1.78, 6812.77 },
					{ 33, 0.59, 17789.85 }, { 30, 0.44, 83996.85 }, { 30, 2.74, 1349.87 },
					{ 25, 3.16, 4690.48 } },
			{ { 628331966747.0, 0, 0 }, { 206059, 2.678235, 6283.07585 }, { 4303, 2.6351, 12566.1517 },
					{ 425, 1.59, 3.523 }, { 119, 5.796, 26.298 }, { 109, 2.966, 1577.344 },
					{ 93, 2.59, 18849.23 }, { 72, 1.14, 529.69 }, { 68, 1.87, 398.15 }, { 67, 4.41, 5507.55 },
					{ 59, 2.89, 5223.69 }, { 56, 2.17, 155.42 }, { 45, 0.4, 796.3 }, { 36, 0.47, 775.52 },
					{ 29, 2.65, 7.11 }, { 21, 5.34, 0.98 }, { 19, 1.85, 5486.78 }, { 19, 4.97, 213.3 },
					{ 17, 2.99, 6275.96 }, { 16, 0.03, 2544.31 }, { 16, 1.43, 2146.17 },
					{ 15, 1.21, 10977.08 }, { 12, 2.83, 1748.02 }, { 12, 3.26, 5088.63 },
					{ 12, 5.27, 1194.45 }, { 12, 2.08, 4694 }, { 11, 0.77, 553.57 }, { 10, 1.3, 6286.6 },
					{ 10, 4.24, 1349.87 }, { 9, 2.7, 242.73 }, { 9, 5.64, 951.72 }, { 8, 5.3, 2352.87 },
					{ 6, 2.65, 9437.76 }, { 6, 4.67, 4690.48 } },
			{ { 52919, 0, 0 }, { 8720, 1.0721, 6283.0758 }, { 309, 0.867, 12566.152 }, { 27, 0.05, 3.52 },
					{ 16, 5.19, 26.3 }, { 16, 3.68, 155.42 }, { 10, 0.76, 18849.23 }, { 9, 2.06, 77713.77 },
					{ 7, 0.83, 775.52 }, { 5, 4.66, 1577.34 }, { 4, 1.03, 7.11 }, { 4, 3.44, 5573.14 },
					{ 3, 5.14, 796.3 }, { 3, 6.05, 5507.55 }, { 3, 1.19, 242.73 }, { 3, 6.12, 529.69 },
					{ 3, 0.31, 398.15 }, { 3, 2.28, 553.57 }, { 2, 4.38, 5223.69 }, { 2, 3.75, 0.98 } },
			{ { 289, 5.844, 6283.076 }, { 35, 0, 0 }, { 17, 5.49, 12566.15 }, { 3, 5.2, 155.42 },
					{ 1, 4.72, 3.52 }, { 1, 5.3, 18849.23 }, { 1, 5.97, 242.73 } },
			{ { 114, 3.142, 0 }, { 8, 4.13, 6283.08 }, { 1, 3.84, 12566.15 } },
			{ { 1, 3.14, 0 } } };
	/**
	 * Same layout as earthL, for the radius vector. It has one series fewer, which sunLongitude
	 * guards with earthR.length. Its sum is used only as the distance for the aberration term.
	 */
	private static final double[][][] earthR = {
			{ { 100013989, 0, 0 }, { 1670700, 3.0984635, 6283.07585 }, { 13956, 3.05525, 12566.1517 },
					{ 3084, 5.1985, 77713.7715 }, { 1628, 1.1739, 5753.3849 }, { 1576, 2.8469, 7860.4194 },
					{ 925, 5.453, 11506.77 }, { 542, 4.564, 3930.21 }, { 472, 3.661, 5884.927 },
					{ 346, 0.964, 5507.553 }, { 329, 5.9, 5223.694 }, { 307, 0.299, 5573.143 },
					{ 243, 4.273, 11790.629 }, { 212, 5.847, 1577.344 }, { 186, 5.022, 10977.079 },
					{ 175, 3.012, 18849.228 }, { 110, 5.055, 5486.778 }, { 98, 0.89, 6069.78 },
					{ 86, 5.69, 15720.84 }, { 86, 1.27, 161000.69 }, { 65, 0.27, 17260.15 },
					{ 63, 0.92, 529.69 }, { 57, 2.01, 83996.85 }, { 56, 5.24, 71430.7 },
					{ 49, 3.25, 2544.31 }, { 47, 2.58, 775.52 }, { 45, 5.54, 9437.76 },
					{ 43, 6.01, 6275.96 }, { 39, 5.36, 4694 }, { 38, 2.39, 8827.39 },
					{ 37, 0.83, 19651.05 }, { 37, 4.9, 12139.55 }, { 36, 1.67, 12036.46 },
					{ 35, 1.84, 2942.46 }, { 33, 0.24, 7084.9 }, { 32, 0.18, 5088.63 },
					{ 32, 1.78, 398.15 }, { 28, 1.21, 6286.6 }, { 28, 1.9, 6279.55 },
					{ 26, 4.59, 10447.39 } },
			{ { 103019, 1.10749, 6283.07585 }, { 1721, 1.0644, 12566.1517 }, { 702, 3.142, 0 },
					{ 32, 1.02, 18849.23 }, { 31, 2.84, 5507.55 }, { 25, 1.32, 5223.69 },
					{ 18, 1.42, 1577.34 }, { 10, 5.91, 10977.08 }, { 9, 1.42, 6275.96 },
					{ 9, 0.27, 5486.78 } },
			{ { 4359, 5.7846, 6283.0758 }, { 124, 5.579, 12566.152 }, { 12, 3.14, 0 }, { 9, 3.63, 77713.77 },
					{ 6, 1.87, 5573.14 }, { 3, 5.47, 18849.23 } },
			{ { 145, 4.273, 6283.076 }, { 7, 3.92, 12566.15 } },
			{ { 4, 2.56, 6283.08 } } };

	/**
	 * Fills the name tables from the string arrays of res. Called by init, and again after the
	 * program's language is applied.
	 */
	public static void loadNames(Resources res) {
		// Every table is replaced together from res. Codes used elsewhere index these arrays
		// directly, so the string arrays must keep the orders noted on the fields.
		stemNames = res.getStringArray(R.array.stemNames);
		branchNames = res.getStringArray(R.array.branchNames);
		jieQi24Names = res.getStringArray(R.array.jieQi24Names);
		lunarMonthNames = res.getStringArray(R.array.lunarMonthNames);
		lunarDayNames = res.getStringArray(R.array.lunarDayNames);
		nayinNames = res.getStringArray(R.array.nayinNames);
		gua64Names = res.getStringArray(R.array.gua64Names);
		gong9Names = res.getStringArray(R.array.gong9);
		yueLinNames = res.getStringArray(R.array.yueLinNames);
		timeNames = res.getStringArray(R.array.timeNames);
		weekNames = res.getStringArray(R.array.weekName);
	}

	/** Julian day number of a Gregorian date. */
	private static long julianDay(int year, int month, int day) {
		// a is 1 for January and February and 0 otherwise. The year is therefore counted from
		// March, which puts the leap day at the end of the counted year.
		int a = (14 - month) / 12;
		long y = year + 4800 - a;
		int m = month + 12 * a - 3;
		// For January 2000: a = 1, y = 6799, m = 10, and 1 + 306 + 2481635 + 1699 - 67 + 16 -
		// 32045 = 2451545. The result is a whole day number with no noon offset, and minutesOf
		// treats it as the civil date's midnight.
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/** Year, month and day of a Julian day number. */
	private static int[] dateOf(long julianDay) {
		// Inverse of julianDay using the same March-based count. b counts 400-year cycles, d
		// counts four-year cycles within them, and m is the month counted from March.
		// dateOf(2451545) returns {2000, 1, 1}.
		long a = julianDay + 32044;
		long b = (4 * a + 3) / 146097;
		long c = a - 146097 * b / 4;
		long d = (4 * c + 3) / 1461;
		long e = c - 1461 * d / 4;
		long m = (5 * e + 2) / 153;
		// m / 10 is 1 only for m = 10 and 11. Those are January and February, which this moves
		// into the next year as months 1 and 2.
		return new int[] { (int) (100 * b + d - 4800 + m / 10), (int) (m + 3 - 12 * (m / 10)),
				(int) (e - (153 * m + 2) / 5 + 1) };
	}

	/** Wall-clock minutes of t counted like termMinutes. */
	private static long minutesOf(SimpleDateTime t) {
		// Seconds are dropped, so an instant inside a term's own minute already counts as at or
		// after that term.
		return julianDay(t.getYear(), t.getMonth(), t.getDay()) * 1440 + t.getHour() * 60 + t.getMinute();
	}

	/** A new lenient time at the given wall-clock minute. */
	private static SimpleDateTime timeOf(long minutes) {
		// The division and remainder assume a non-negative minute count, which holds for every
		// date after the Julian day epoch.
		int[] date = dateOf(minutes / 1440);
		int minute = (int) (minutes % 1440);
		SimpleDateTime time = new SimpleDateTime();
		// Seconds are set to 0, so the result is exact only to the minute, like the term table.
		time.setDateTime(date[0], date[1], date[2], minute / 60, minute % 60, 0);
		return time;
	}

	/** The sun's apparent geocentric longitude in degrees at Julian ephemeris day jde. */
	private static double sunLongitude(double jde) {
		// t is in Julian centuries and tau in Julian millennia from J2000.0, the time arguments
		// that the nutation terms and the series expect.
		double t = (jde - 2451545.0) / 36525;
		double tau = t / 10;
		double l = 0, r = 0, power = 1;
		// Sums L = L0 + L1·tau + L2·tau² and so on. power holds tau to the power i for series i,
		// so it is multiplied only after both sums of that degree are added.
		for (int i = 0; i < earthL.length; i++) {
			for (double[] term : earthL[i])
				l += term[0] * Math.cos(term[1] + term[2] * tau) * power;
			if (i < earthR.length)
				for (double[] term : earthR[i])
					r += term[0] * Math.cos(term[1] + term[2] * tau) * power;
			power *= tau;
		}
		// The radius is summed in units of 1e-8 AU; from here on r is in AU.
		r /= 1e8;
		// Nutation in longitude and the FK5 correction, in arc seconds; aberration needs the distance.
		double node = Math.toRadians(125.04452 - 1934.136261 * t);
		double sun = Math.toRadians(280.4665 + 36000.7698 * t);
		double moon = Math.toRadians(218.3165 + 481267.8813 * t);
		// The four largest terms of nutation in longitude, in arc seconds, built from the moon's
		// node and the mean longitudes of the sun and moon.
		double nutation = -17.20 * Math.sin(node) - 1.32 * Math.sin(2 * sun) - 0.23 * Math.sin(2 * moon)
				+ 0.21 * Math.sin(2 * node);
		// l / 1e8 is the earth's heliocentric longitude in radians. Adding 180 degrees gives the
		// sun as seen from the earth, and the arc-second corrections are divided by 3600 to give
		// degrees.
		double longitude = Math.toDegrees(l / 1e8) + 180 + (nutation - 0.09033 - 20.4898 / r) / 3600;
		// The L1 series grows by a full turn each year, so floor reduces the result into the range
		// 0 to 360.
		return longitude - 360 * Math.floor(longitude / 360);
	}

	/** TT - UT in seconds at a decimal year (the Espenak-Meeus polynomials). */
	private static double deltaT(double y) {
		double t;
		// Every year before 1900 uses the 1860–1900 polynomial.
		if (y < 1900) {
			t = y - 1860;
			return 7.62 + 0.5737 * t - 0.251754 * t * t + 0.01680668 * t * t * t - 0.0004473624 * t * t * t * t
					+ t * t * t * t * t / 233174;
		}
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
		}
		if (y < 1941) {
			t = y - 1920;
			return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
		}
		// This branch is centred on 1950 even though it starts at 1941, so t can be negative.
		if (y < 1961) {
			t = y - 1950;
			return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
		}
		if (y < 1986) {
			t = y - 1975;
			return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
		}
		if (y < 2005) {
			// At y = 2000, t is 0 and the result is 63.86 seconds, which termsOf subtracts to
			// reach universal time.
			t = y - 2000;
			return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
					+ 0.00002373599 * t * t * t * t * t;
		}
		if (y < 2050) {
			t = y - 2000;
			return 62.92 + 0.32217 * t + 0.005589 * t * t;
		}
		// Every year from 2050 onward uses this one formula.
		t = (y - 1820) / 100;
		return -20 + 32 * t * t - 0.5628 * (2150 - y);
	}

	/**
	 * The 24 term instants of a Gregorian year, in term index order, as Beijing wall-clock minutes
	 * (UTC+8) rounded to the minute: the moments the sun's apparent longitude reaches 285° + 15° × index.
	 */
	private static long[] termsOf(int year) {
		// Cached rows are returned as they are, so a caller that wrote into the array would change
		// the terms for every later caller. Years outside 1899..2101 are recomputed on every call.
		long[] terms = (year >= 1899 && year <= 2101) ? termMinutes[year - 1899] : null;
		if (terms != null)
			return terms;
		terms = new long[24];
		for (int i = 0; i < 24; i++) {
			// Term 0 (小寒) is at 285 degrees. The % 360 wraps i = 5 from 360 to 0 degrees, which is
			// 春分.
			double target = (285 + 15 * i) % 360;
			// First guess: midnight of 6 January plus i mean term lengths of 15.2184 days.
			double jde = julianDay(year, 1, 6) - 0.5 + i * 15.2184;
			for (int k = 0; k < 10; k++) {
				double diff = target - sunLongitude(jde);
				// Wraps the error into the range -180 to 180, so a guess just past the target
				// steps back instead of a whole year forward. A target of 0 with a longitude of
				// 359.9 gives -359.9, which becomes +0.1.
				diff -= 360 * Math.floor(diff / 360 + 0.5);
				// The sun covers 360 degrees in about 365.2422 days, so each degree of error moves
				// the guess about 1.0146 days. The loop stops after 10 rounds, or once the error
				// is below 1e-7 degree, about a hundredth of a second.
				jde += diff * 365.2422 / 360;
				if (Math.abs(diff) < 1e-7)
					break;
			}
			// jde is in dynamical time. Subtracting ΔT at the term's decimal year, converted from
			// seconds to days, gives universal time, and 8/24 of a day moves it to Beijing time.
			double beijing = jde - deltaT(year + (i + 0.5) / 24) / 86400 + 8.0 / 24;
			// A Julian date starts at noon, so adding 0.5 moves the day boundary to midnight and
			// makes the integer part the julianDay of the Beijing civil date. Julian date
			// 2451544.5 becomes 2451545 × 1440, which is what minutesOf gives for that day at
			// 00:00.
			terms[i] = Math.round((beijing + 0.5) * 1440);
		}
		// Only years inside the table are kept.
		if (year >= 1899 && year <= 2101)
			termMinutes[year - 1899] = terms;
		return terms;
	}

	/**
	 * The moment solar term termIndex (0 = 小寒 … 23 = 冬至) begins in Gregorian year, Beijing time to
	 * the minute, as a new lenient instance.
	 */
	public static SimpleDateTime hourDate(int year, int termIndex) {
		// termIndex must be in 0..23.
		return timeOf(termsOf(year)[termIndex]);
	}

	/** Term k (1 = the 节, 2 = the 中气) of Gregorian month (1..12). */
	public static SimpleDateTime solarTermDate(int year, int month, int k) {
		// Two terms per month in table order. Month 2 with k = 1 is index 2, 立春. Month 1 with k =
		// 2 is index 1, 大寒.
		return hourDate(year, 2 * (month - 1) + k - 1);
	}

	/** Index of the latest term begun at date; before 小寒 it is 23, the previous 冬至. */
	public static int jieQiIndex(SimpleDateTime date) {
		long[] terms = termsOf(date.getYear());
		long minutes = minutesOf(date);
		// Scans from the last term down, so the first match is the latest term already begun.
		for (int i = 23; i >= 0; i--) {
			if (minutes >= terms[i])
				return i;
		}
		// Reached only before the year's 小寒, when the latest term is the previous year's 冬至.
		return 23;
	}

	/** The term of jieQiIndex with its start instant in config. */
	public static ConfigHolder jieQiOf(SimpleDateTime date) {
		ConfigHolder holder = new ConfigHolder();
		int year = date.getYear();
		holder.index = jieQiIndex(date);
		// Matches jieQiIndex's fallback. Before 小寒 the index is 23, so the instant must come from
		// the previous year's table.
		if (minutesOf(date) < termsOf(year)[0])
			year--;
		holder.config = hourDate(year, holder.index);
		return holder;
	}

	/** Year pillar code (0 = 甲子); the year turns at the 立春 instant. */
	public static int yearGanZhi(SimpleDateTime t) {
		int year = t.getYear();
		// Term 2 is 立春. A date earlier in the year than that minute still belongs to the previous
		// year.
		if (minutesOf(t) < termsOf(year)[2])
			year--;
		// Adding 60 before the final modulo keeps years below 4 non-negative. 1984 gives 1980 % 60
		// = 0, 甲子.
		return ((year - 4) % 60 + 60) % 60;
	}

	/** Month pillar code; the month turns at each 节, its stem follows the year stem (五虎遁). */
	public static int monthGanZhi(SimpleDateTime t) {
		// Two terms per month. Index 2 (立春) gives (1 + 1) % 12 = 2, 寅. Index 0 (小寒) gives 1, 丑.
		// Index 23 (冬至) wraps to 0, 子.
		int branch = (jieQiIndex(t) / 2 + 1) % 12;
		// code % 5 equals the year stem % 5, so 甲 and 己 years give 0. The + 2 makes their 寅 month
		// 丙寅, and (branch + 10) % 12 counts months since 寅. For a 甲 year's 丑 month: 0 + 2 + 11 =
		// 13, 丁丑.
		return (yearGanZhi(t) % 5 * 12 + 2 + (branch + 10) % 12) % 60;
	}

	/** Day pillar code of a civil date. */
	public static int F06(int year, int month, int day) {
		// A julianDay of 2451545 gives (2451545 + 49) % 60 = 54, 戊午. The day changes at civil
		// midnight; callers such as hourGanZhi decide how to treat 23:00.
		return (int) ((julianDay(year, month, day) + 49) % 60);
	}

	/** Day pillar code of t's civil date. */
	public static int dayCode(SimpleDateTime t) {
		return F06(t.getYear(), t.getMonth(), t.getDay());
	}

	/** Hour pillar code of t; its stem follows the stem of t's day (五鼠遁). */
	public static int ganZhiOfDate(SimpleDateTime t) {
		// (hour + 1) / 2 puts 23:00 and 00:00 in branch 0 (子) and 01:00 in 丑. The stem starts at
		// 甲子 on 甲 or 己 days and at 丙子 on 乙 or 庚 days. At 23:00 the stem still follows the same
		// civil day unless the caller shifts first.
		return (dayCode(t) % 5 * 12 + (t.getHour() + 1) / 2 % 12) % 60;
	}

	/**
	 * Ke (or fen) pillar code of t: the units of unitMinutes since its 时辰 began count the branches
	 * from 子, and the stem follows the hour's stem as the hour's follows the day's.
	 */
	public static int hourGanZhi(SimpleDateTime t, int unitMinutes) {
		// Shifting first makes 23:00 to 23:59 take the next day's stem, so the whole 子 shichen has
		// one hour pillar.
		int hour = ganZhiOfDate(shiftToNextDay(t));
		// Minutes since the shichen began; (hour + 1) % 2 is 1 in a shichen's second clock hour.
		// 00:30 gives 60 + 30 = 90, while 23:30 and 01:30 each give 30.
		int elapsed = (t.getHour() + 1) % 2 * 60 + t.getMinute();
		// unitMinutes must not be 0. With 10, the 120 minutes cover branches 0..11, so 90 / 10 = 9
		// gives 酉. Larger units leave later branches unused, and smaller ones wrap through % 12.
		return (hour % 5 * 12 + elapsed / unitMinutes % 12) % 60;
	}

	/** A new time equal to t, moved to 00:mm of the next day when t is in the 子 hour from 23:00. */
	public static SimpleDateTime shiftToNextDay(SimpleDateTime t) {
		SimpleDateTime shifted = new SimpleDateTime();
		// Copies the instant first, so a time before 23:00 comes back unchanged as a separate
		// object.
		shifted.setMillis(t.getMillis());
		if (t.getHour() >= 23)
			shifted.setDateTime(t.getYear(), t.getMonth(), t.getDay() + 1, 0, t.getMinute(), t.getSecond());
		return shifted;
	}

	/**
	 * True solar time of t, read as 120°E standard time, at longitude: 4 minutes a degree, plus the
	 * equation of time of the date when useShiCha is set. A new instance.
	 */
	public static SimpleDateTime adjustForLongitude(SimpleDateTime t, float longitude, boolean useShiCha) {
		// 240 seconds of time per degree east of 120°E, rounded. 116.4° gives (116.4 - 120) × 240
		// = -864 seconds, which is 14.4 minutes earlier.
		int seconds = Math.round((longitude - 120) * 240);
		if (useShiCha)
			seconds += DefaultOptions.tables[t.getMonth() - 1][t.getDay() - 1];
		SimpleDateTime adjusted = new SimpleDateTime();
		// The offset goes into the seconds field, which may fall outside 0..59; the lenient
		// setDateTime carries it, and t itself is not changed.
		adjusted.setDateTime(t.getYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond() + seconds);
		return adjusted;
	}

	/** The code with stem and branch (of equal parity). */
	public static int branchDistance(int stem, int branch) {
		// Solves code % 10 = stem and code % 12 = branch together. 6·stem - 5·branch satisfies
		// both when their parities match. Stem 0 with branch 10 gives -50, which becomes 10, 甲戌.
		return ((6 * stem - 5 * branch) % 60 + 60) % 60;
	}

	/** Branch of the head (甲X) of code's xun. */
	public static int ganZhiDiff(int code) {
		// Each xun starts at a 甲 code, whose stem is 0, so subtracting the stem from the branch
		// steps back to the head. Code 15 (己卯) gives 3 - 5 + 12 = 10, 戌, the xun of 甲戌.
		return (code % 12 - code % 10 + 12) % 12;
	}

	/** Name of the xun head whose branch is xunBranch. */
	public static String xunShouName(Resources res, int xunBranch) {
		// res is not read, and stemNames[0] is 甲.
		return stemNames[0] + branchNames[xunBranch];
	}

	/** The two void (旬空) branches of code's xun. */
	public static String kongWangName(Resources res, int code) {
		// The ten codes of a xun use branches head to head + 9, so head + 10 and head + 11 are
		// left over. For 甲子's xun these are 戌 and 亥.
		int head = ganZhiDiff(code);
		return branchNames[(head + 10) % 12] + branchNames[(head + 11) % 12];
	}

	public static String ganZhiName(int code) {
		// code should be in 0..59. 54 gives stem 4 and branch 6, 戊午.
		return stemNames[code % 10] + branchNames[code % 12];
	}

	/** Day of the week, 0 = Sunday. */
	public static int weekdayOf(int year, int month, int day) {
		// julianDay + 1 is divisible by 7 on Sundays. 2451545 gives 2451546 % 7 = 6, a Saturday.
		return (int) ((julianDay(year, month, day) + 1) % 7);
	}

	public static String weekName(SimpleDateTime t) {
		// Needs loadNames to have filled weekNames.
		return weekNames[weekdayOf(t.getYear(), t.getMonth(), t.getDay())];
	}

	/** Days of a Gregorian month; month 13 is January of the next year. */
	public static int daysInMonth(int year, int month) {
		// GregorianCalendar is lenient by default, so month index 12 rolls over into January of
		// year + 1.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The year kept within the year lists, 1900..F11(). */
	public static int F12(int year) {
		// 1850 becomes 1900 and 2150 becomes 2100.
		return Math.max(1900, Math.min(year, F11()));
	}

	/**
	 * What stem b does to stem a in the five elements, named by b's polarity, the action and a's
	 * polarity: 庚 (yang metal) overcoming 甲 (yang wood) is YangKeYang, equal elements are
	 * YinYangBiHe. Null where a generates or overcomes b instead, which the names do not cover.
	 */
	public static YongShenRelation wuXingRelation(int a, int b) {
		// index / 2 pairs the stems into elements: 甲乙 0, 丙丁 1, 戊己 2, 庚辛 3, 壬癸 4. Even indexes are
		// yang.
		int elementA = a / 2, elementB = b / 2;
		boolean yangA = a % 2 == 0, yangB = b % 2 == 0;
		if (elementA == elementB)
			return YongShenRelation.YinYangBiHe;
		// In the generating cycle, element + 1 is the one generated. b = 甲 (wood, 0) with a = 丙
		// (fire, 1) gives YangShengYang.
		if ((elementB + 1) % 5 == elementA) {
			if (yangB)
				return yangA ? YongShenRelation.YangShengYang : YongShenRelation.YangShengYin;
			return yangA ? YongShenRelation.YinShengYang : YongShenRelation.YinShengYin;
		}
		// The overcoming cycle skips one element. 庚 (3) reaches 甲 because (3 + 2) % 5 = 0.
		if ((elementB + 2) % 5 == elementA) {
			if (yangB)
				return yangA ? YongShenRelation.YangKeYang : YongShenRelation.YangKeYin;
			return yangA ? YongShenRelation.YinKeYang : YongShenRelation.YinKeYin;
		}
		return null;
	}

	/** The earthly branches of a palace into out[0..1], -1 where it has none. */
	public static void fillPalaces(int palace, int[] out) {
		// palaceBranches runs from 坎 at index 0 to 离 at index 8. Index 4 has no branches and
		// yields -1 twice, and out needs at least two slots.
		out[0] = palaceBranches[palace][0];
		out[1] = palaceBranches[palace][1];
	}

	/** The trigrams of two palaces, upper over lower. */
	public static String guaName(int upperPalace, int lowerPalace) {
		// Indexes gong9Names directly, so both palaces must be in 0..8.
		return gong9Names[upperPalace] + gong9Names[lowerPalace];
	}

	/** The lunar year's months (see lunarYears), from the platform's Chinese calendar. */
	private static int[] lunarYear(int year) {
		// Cached rows are shared in the same way as termMinutes, and years outside 1899..2101
		// rebuild the row on every call.
		int[] info = (year >= 1899 && year <= 2101) ? lunarYears[year - 1899] : null;
		if (info != null)
			return info;
		info = new int[15];
		// In GMT, day × 86400000 ms is midnight of that civil date, so the fields read back
		// describe the intended day.
		ChineseCalendar calendar = new ChineseCalendar(android.icu.util.TimeZone.GMT_ZONE);
		// New year's day falls between January 21 and February 20.
		long day = julianDay(year, 1, 20) - 2440588;
		calendar.setTimeInMillis(day * 86400000L);
		// Searches for 正月初一: ICU month 0, day 1, not a leap month.
		while (calendar.get(ChineseCalendar.MONTH) != 0 || calendar.get(ChineseCalendar.DAY_OF_MONTH) != 1
				|| calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			// Jumps to about day 29 of the current month, then moves one day at a time, so it
			// never passes a day 1. From day 5 it jumps 24 days; from day 29 or 30 it moves 1.
			day += Math.max(1, 29 - calendar.get(ChineseCalendar.DAY_OF_MONTH));
			calendar.setTimeInMillis(day * 86400000L);
		}
		info[0] = (int) day;
		// At most 13 months, twelve plus a leap month, each starting at day. The loop ends on
		// reaching the next year's 正月.
		for (int k = 0; k < 13; k++) {
			calendar.setTimeInMillis(day * 86400000L);
			int month = calendar.get(ChineseCalendar.MONTH) + 1;
			boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
			if (k > 0 && month == 1 && !leap)
				break;
			calendar.setTimeInMillis((day + 29) * 86400000L);
			// Day 30 exists only in a 30-day month; otherwise day + 29 is already day 1 of the
			// next month.
			int days = calendar.get(ChineseCalendar.DAY_OF_MONTH) == 30 ? 30 : 29;
			// A leap month is stored apart: info[1] holds the number of the month it follows and
			// info[14] its length, while info[2..13] hold months 1 to 12.
			if (leap) {
				info[1] = month;
				info[14] = days;
			} else {
				info[1 + month] = days;
			}
			// day is now the first day of the following month.
			day += days;
		}
		if (year >= 1899 && year <= 2101)
			lunarYears[year - 1899] = info;
		return info;
	}

	/** Leap month (1..12) of a lunar year, 0 if none. */
	public static int F03(int lunarYear) {
		return lunarYear(lunarYear)[1];
	}

	/** Days of a lunar year's leap month, 0 if none. */
	public static int F04(int lunarYear) {
		return lunarYear(lunarYear)[14];
	}

	/** Days of a lunar year's normal month (1..12). */
	public static int F05(int lunarYear, int month) {
		// month must be 1..12; the value comes from info[month + 1].
		return lunarYear(lunarYear)[1 + month];
	}

	/** Lunar date of a civil date; the lunar year is the Gregorian year it begins in. */
	public static LunarDate toLunar(int year, int month, int day) {
		long epochDay = julianDay(year, month, day) - 2440588;
		LunarDate date = new LunarDate();
		date.year = year;
		int[] info = lunarYear(year);
		// Dates from 1 January up to the lunar new year belong to the previous lunar year, so that
		// year's table is used and date.year goes down by one.
		if (epochDay < info[0])
			info = lunarYear(--date.year);
		int offset = (int) (epochDay - info[0]);
		// offset counts days since new year, and each month's length is taken off until the rest
		// fits. With a 29-day 正月 and no leap, offset 40 leaves 11 in month 2, which is day 12.
		for (date.month = 1; date.month < 12; date.month++) {
			if (offset < info[1 + date.month])
				break;
			offset -= info[1 + date.month];
			// After a normal month that has a leap copy, the leap month's days come next. A date
			// inside them keeps this month number with leap set.
			if (info[1] == date.month) {
				date.leap = offset < info[14];
				if (date.leap)
					break;
				offset -= info[14];
			}
		}
		// What remains is the day within the month, counted from 1. Month 12 takes the rest
		// without a length check.
		date.day = offset + 1;
		return date;
	}

	/** Lunar date of t's civil date. */
	public static LunarDate toLunar(SimpleDateTime t) {
		return toLunar(t.getYear(), t.getMonth(), t.getDay());
	}

	/**
	 * Civil date (at 00:00) of a lunar date, as a new lenient instance; leap on a month that is not
	 * the year's leap month means the normal month.
	 */
	public static SimpleDateTime lunarToSolar(LunarDate date) {
		// Counts forward from new year's day: all months before date.month, then the leap month
		// when it comes earlier, then the normal month when the date lies in the leap copy. For
		// leap month 4, a leap date 4/10 lands at new year + 9 + the days of months 1 to 4.
		int[] info = lunarYear(date.year);
		long day = info[0] + date.day - 1;
		for (int month = 1; month < date.month; month++)
			day += info[1 + month];
		// A leap copy of month m comes before month m + 1, so it is added only when its number is
		// below date.month.
		if (info[1] != 0 && info[1] < date.month)
			day += info[14];
		// The leap copy follows its normal month, so a leap date also skips the normal month's
		// days.
		if (date.leap && info[1] == date.month)
			day += info[1 + date.month];
		// Converts epoch days back to julianDay minutes at 00:00.
		return timeOf((day + 2440588) * 1440);
	}

	// ---- app utilities (network, files, passwords, licence state, helpers) ----

	/** Base address of the program's server, ending in "/": the stand-in on this machine unless the property says otherwise. */
	public static String datePrefix = System.getProperty("qimen.server", "http://127.0.0.1:8080/");
	/** Home page of the in-app browser, also shown as the renewal address. */
	public static String dateText = datePrefix;
	/** Server actions for the licence sync, the device report and the version check. */
	public static String[] actionNames = { "SyncCheck", "DeviceReport", "CheckVersion" };
	public static int modeZero = 0, modeOne = 1, modeTwo = 2;
	/** Form field "soft" (the package name) and field "ver" (the package version code), both set by init. */
	public static String appTag = "";
	/**
	 * init sets this to the package versionCode; it is 0 before init runs.
	 */
	public static int yearCode;
	/** The remembered cloud login. */
	public static String accountName = "", accountToken = "";
	public static boolean ready;
	/**
	 * Set by init. saveConnTime and loadConnTime dereference it, so they need init to have run.
	 */
	public static Context appContext;
	/** Fen and ke unit minutes, copied from the settings. */
	public static int cfgLimitA = 10, cfgLimitB = 10;
	/** Public half of the transport key pair; the stand-in server holds the private half. */
	private static final String transportKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArzRjLoEv7VTr9Zck2bRz2/IsjFGIreU+7yRaghOGfWwtXBKsRZKeaX+A9be5rjTx3NQKUGwEsyrL7QPi1sJTpoBfGjAkbxTq5Dvg9SfZlrGrjPNLwY/vj7ZoZx4TEAiNmHpJHyPWtk3sfqUg+7Yy7NX0em7gZ46IKv/BoQnXNiK0175pRcdTFFX18lTMk2i5pMzMxe5lvmuGiltCiq5/BODW2vehc9VCumqVy2CwFFIoT3v+XS6LxrgjmE7lTFsXfFLTJ0OaZvnjLBScm/zkn66FlhEroAolS7mQoI1J5TAWsaFC/WMEaEUzerti2FVh4LNyd3je54kaXAeyM+BRrQIDAQAB";
	/**
	 * Empty means no Cookie header is sent. It is one static value shared by every request thread,
	 * and setCookie replaces it as a whole.
	 */
	private static String cookie = "";
	/**
	 * Set by init. getDbPath and loadSavedNames build paths from it, so they need init to have
	 * run.
	 */
	private static String rootDir;

	/**
	 * Start-up: keeps the application and its root directory, fills the name tables, and returns this
	 * device's code (the "SN" and the form field "hardinfo").
	 */
	public static String init(Application app, Resources res, String appRootDir) throws NameNotFoundException {
		// These assignments come first because the registration path, the data library and the
		// connection-time preference all read them.
		appContext = app;
		rootDir = appRootDir;
		appTag = app.getPackageName();
		// If the package cannot be looked up, this throws before loadNames runs, and the name
		// tables stay unfilled.
		yearCode = app.getPackageManager().getPackageInfo(appTag, 0).versionCode;
		loadNames(res);
		return getDeviceId2(app);
	}

	/** The hook of the catch blocks: logs where it was called from and never throws. */
	public static void reserved() {
		// The Throwable is never thrown; it only carries the caller's stack into the log.
		Log.w("QiMenEngine", "error ignored", new Throwable());
	}

	/** Posts the form as UTF-8 with the session cookie; the JSON reply, or null on any failure or a status other than 200. */
	public static JSONObject postForm(String url, List<? extends NameValuePair> params) {
		try {
			// Any failure, from a bad URL to a timeout or unparsable JSON, ends in the catch and
			// returns null, so callers only need to test for null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 30-second connect and read limits stop a background thread from waiting forever on
			// the server.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// No Cookie header is sent until setCookie has stored a session.
			if (cookie.length() > 0)
				connection.setRequestProperty("Cookie", cookie);
			OutputStream out = connection.getOutputStream();
			// The form is URL-encoded with UTF-8 escapes and written as UTF-8 bytes, to match the
			// Content-Type header.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			return readJson(connection);
		} catch (Exception e) {
			reserved();
			return null;
		}
	}

	/** GET of a JSON reply; null on any failure or a status other than 200. */
	public static JSONObject getJson(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			return readJson(connection);
		} catch (Exception e) {
			reserved();
			return null;
		}
	}

	private static JSONObject readJson(HttpURLConnection connection) throws IOException, JSONException {
		try {
			// A status other than 200 returns null without reading the body; the finally block
			// still disconnects.
			if (connection.getResponseCode() != 200)
				return null;
			InputStream in = connection.getInputStream();
			try {
				// The whole body is read into memory and must be a single JSON object; anything
				// else throws JSONException to the caller.
				return new JSONObject(new String(readAll(in), "UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 at the end of the stream, which ends the loop. The stream stays open
		// because the caller owns it.
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	/** Keeps the login's session cookie ("name=value") for the later posts. */
	public static void setCookie(String value) {
		// Stored as given and sent unchanged as the Cookie header.
		cookie = value;
	}

	public static void setAccount(String user, String pass) {
		// Kept in memory only; nothing here saves them.
		accountName = user;
		accountToken = pass;
	}

	/** The device's Android id, or "" when it has none. */
	public static String getDeviceId2(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Turns a missing id into the empty string, so callers can concatenate the result.
		return id == null ? "" : id;
	}

	/** Path of the registration (licence) file. */
	public static String getDbPath() {
		return rootDir + "/files/qmreg.dat";
	}

	/** On expiry: deletes the registration file. */
	public static void deleteDataFile() {
		// A missing file is not an error; File.delete then just returns false, and that result is
		// ignored.
		new File(getDbPath()).delete();
	}

	/** First-run clean-up. The data libraries this build copies (DataManager.copyNativeLibs) are its own, so nothing is removed. */
	public static void clearForeignLibs() {
	}

	/**
	 * Counties of province provinceIndex (the index into CalendarTables.chinaCities), their longitudes
	 * in outLongitudes[0]; null when the province is not in the table. The table is the data library
	 * files/librong.so (libtrong.so in traditional Chinese): an int province count, then for each
	 * province an int county count and that many (UTF name, float longitude) pairs.
	 */
	public static String[] loadSavedNames(int provinceIndex, float[][] outLongitudes) throws IOException {
		// The language setting chooses which of the two files is read, so both must share the same
		// layout.
		String lib = MainActivity.languageIndex == 1 ? "/files/libtrong.so" : "/files/librong.so";
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(rootDir + lib)));
		try {
			// The first int is the province count. An index outside 0 to count - 1 returns null
			// and leaves outLongitudes untouched.
			if (provinceIndex < 0 || provinceIndex >= in.readInt())
				return null;
			String[] names = null;
			float[] longitudes = null;
			// Records vary in length, so every province up to the wanted one is read in full. Each
			// pass replaces the arrays, leaving the wanted province's; index 2 reads provinces 0,
			// 1 and 2.
			for (int p = 0; p <= provinceIndex; p++) {
				int count = in.readInt();
				names = new String[count];
				longitudes = new float[count];
				for (int i = 0; i < count; i++) {
					// readUTF expects DataOutputStream's modified UTF-8 with a two-byte length. A
					// truncated file throws EOFException to the caller.
					names[i] = in.readUTF();
					longitudes[i] = in.readFloat();
				}
			}
			outLongitudes[0] = longitudes;
			return names;
		} finally {
			// Runs on every path, including the early null return.
			in.close();
		}
	}

	/** Asks the server for this device's registration file (RegisterDeviceThread). */
	public static void startWorker() {
		// Returns at once; the thread's outcome is not reported back here.
		new RegisterDeviceThread().start();
	}

	/** Downloads the server's file remotePath to localPath. */
	public static void saveRegFile(String remotePath, String localPath) {
		new FileStreamDownloadThread(remotePath, localPath).start();
	}

	/** Time of the last server contact, kept in the settings. */
	public static void saveConnTime(SimpleDateTime time) {
		// commit writes synchronously. The preference file and key are the ones loadConnTime
		// reads.
		appContext.getSharedPreferences("rongqm", 0).edit().putLong("ConnTime", time.getMillis()).commit();
	}

	/** The saved contact time; now when none was saved, so a fresh install starts its offline count at zero. */
	public static long loadConnTime() {
		return appContext.getSharedPreferences("rongqm", 0).getLong("ConnTime", System.currentTimeMillis());
	}

	/** The About screen's net-register button. */
	public static void showButton(Button button) {
		button.setVisibility(View.VISIBLE);
	}

	/** The About screen's licence type line: an unregistered copy has none. */
	public static void updateRegText(TextView text) {
		text.setText("");
	}

	/** The privacy password (not a licence check): 0 none set, 1 match, -1 wrong. */
	public static int checkPassword(String pass) {
		File file = new File(MainActivity.dataDir + "/" + Constants.passFile);
		// With no password file, no password is set, so callers get 0 whatever was typed.
		if (!file.exists())
			return 0;
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("select pass from " + DbConstants.TABLE_CONFIG, null);
			// Only the first row is read; savePassword always leaves exactly one.
			String saved = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			db.close();
			if (saved == null)
				return 0;
			// A plain string comparison; a null pass gives -1.
			return saved.equals(pass) ? 1 : -1;
		} catch (Exception e) {
			reserved();
			// A file that exists but cannot be read counts as a wrong password, not as no
			// password.
			return -1;
		}
	}

	public static void savePassword(String pass) {
		File file = new File(MainActivity.dataDir + "/" + Constants.passFile);
		// Checked before openOrCreateDatabase creates the file; after that call, exists would
		// always be true.
		boolean exists = file.exists();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			if (!exists)
				db.execSQL(DbConstants.SQL_CREATE_CONFIG);
			// Clearing the table first keeps it at the single row that checkPassword reads.
			db.delete(DbConstants.TABLE_CONFIG, null, null);
			ContentValues values = new ContentValues();
			// tag is always 0, and checkPassword does not read it.
			values.put("tag", 0);
			values.put("pass", pass);
			db.insert(DbConstants.TABLE_CONFIG, null, values);
		} finally {
			db.close();
		}
	}

	public static void clearPassword() {
		// A missing file is how "no password" is represented: checkPassword then returns 0.
		new File(MainActivity.dataDir + "/" + Constants.passFile).delete();
	}

	/**
	 * Licence state. No licence file is accepted (its keys are the vendor's), so this copy is never
	 * registered and every check that asks runs the unregistered path.
	 */
	public static boolean isMaxYear() {
		return false;
	}

	/** The licence record: the default (mode 0, no validity) of an unregistered copy. */
	public static TimeRange getRegInfo() {
		return new TimeRange();
	}

	/** Registration text for the About screen; empty means unregistered. */
	public static String buildSignature() {
		return "";
	}

	/** Last year of the year lists: the end of the calendar's range. */
	public static int F11() {
		// Year lists that start at 1900 therefore have 2100 - 1900 + 1 = 201 entries.
		return 2100;
	}

	/** Sink of a verified licence record; it verifies nothing, so nothing is kept. */
	public static void F18(long c3, long c4, long c5, long c6, long c7, int mode, long start, long end) {
	}

	/** Sink of a licence's calendar tables; the engine computes its own calendar, so nothing is kept. */
	public static void F27(int[][] table, int[] row) {
	}

	/** Seed of the program's own text cipher (the saved cloud login). */
	public static String F22(int index) {
		return "jQaXis5jhpcxTyNR";
	}

	/**
	 * CipherHelper's parameters: 0 the key algorithm, 1 the transformation, 2 the filler that pads a
	 * seed to 32 characters (the program's own); 3 the licence exponent, which is the vendor's and
	 * unknown, so 0 here and no licence record decodes.
	 */
	public static String F24(int index) {
		switch (index) {
		case 0:
			return "AES";
		case 1:
			return "AES/ECB/PKCS5Padding";
		case 2:
			return "biNbLBuHswKYt1GC1zcLUsWFw8MVertD";
		default:
			return "0";
		}
	}

	/** Stored library offsets are plain, so they pass unchanged. */
	public static long F16(long stored) {
		return stored;
	}

	/** Called only by LongBinaryOp classes that nothing creates; does nothing. */
	public static void F13(long value, long mask) {
	}

	/** Names of two entries that every package of this program holds. */
	public static String F23(int index) {
		return index == 0 ? "AndroidManifest.xml" : "resources.arsc";
	}

	/** No checksum of the package is known, so none is compared. */
	public static long getCrcValue() {
		return 0;
	}

	public static long F25() {
		return 0;
	}

	/** Fills the ju-number table (rows in jieQiIndex order, 0 = 小寒) with the standard ju numbers of QiMenChart.juTable (row 0 = 冬至). */
	public static void F28(int[][] table, long crc, long crc2) {
		// Row i takes juTable row (i + 1) % 24, shifting by one term. Row 23 (冬至 in jieQiIndex
		// order) gets juTable row 0, and row 0 (小寒) gets row 1. Only the first three columns are
		// copied, so every table row needs at least three slots; the two crc arguments are not
		// read.
		for (int i = 0; i < table.length; i++)
			System.arraycopy(QiMenChart.juTable[(i + 1) % 24], 0, table[i], 0, 3);
	}

	/** Encrypts for the server with the transport key (RSA, Base64); "" if that fails. */
	public static String rsaEncrypt(String text) {
		try {
			// PKCS#1 v1.5 padding limits the plaintext to the key's byte length minus 11. Longer
			// text fails and returns "".
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, transportPublicKey());
			// NO_WRAP keeps the Base64 text on one line, ready for a form field.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			reserved();
			return "";
		}
	}

	/** Decrypts what the server encrypted with its half of the transport key. */
	public static String rsaDecrypt(String text) throws GeneralSecurityException, UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Decrypting with the public key recovers data processed with the private half. Unlike
		// rsaEncrypt, failures are thrown to the caller.
		cipher.init(Cipher.DECRYPT_MODE, transportPublicKey());
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}

	private static PublicKey transportPublicKey() throws GeneralSecurityException {
		// Decodes and parses the X.509 key on every call; no key object is cached.
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(transportKey, Base64.DEFAULT)));
	}

}
