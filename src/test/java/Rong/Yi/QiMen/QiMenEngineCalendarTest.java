/*
 * Checks the calendar arithmetic of QiMenEngine against fixed dates under Robolectric: solar-term
 * instants, the year, month, day and hour pillars, the 子-hour rollover at 23:00, and lunar dates
 * with leap months. Term instants are compared within a minute by assertNear, while the exact
 * string checks show they come back rounded to the whole minute. The pillar and rollover tests
 * call loadNames with the application resources before any ganZhiName call. The term and lunar
 * tests compare only numbers and dates, so they skip that step.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiMenEngineCalendarTest {
	/** Asserts that term is within a minute of the published Beijing time. */
	private static void assertNear(SimpleDateTime published, SimpleDateTime term) {
		// The absolute difference makes the check symmetric: a term up to 60000 ms early or late
		// passes.
		long diff = Math.abs(term.getMillis() - published.getMillis());
		// The message prints both instants, so a failure shows which term drifted and by how much.
		assertTrue(term.toDateTimeString() + " vs " + published.toDateTimeString(), diff <= 60000);
	}

	@Test
	public void solarTermsAreWithinAMinuteOfPublishedInstants() {
		// Term indices count from 小寒 as 0 within a year, so index 2 is 立春 on 2024-02-04 and index
		// 23 is 冬至 in late December.
		assertNear(new SimpleDateTime(2024, 2, 4, 16, 26, 53), QiMenEngine.hourDate(2024, 2));
		assertNear(new SimpleDateTime(2023, 12, 22, 11, 27, 9), QiMenEngine.hourDate(2023, 23));
		// The December solstice of 1901 at 12:36:57 UTC.
		assertNear(new SimpleDateTime(1901, 12, 22, 20, 36, 57), QiMenEngine.hourDate(1901, 23));
		// solarTermDate takes its own (year, 12, 2) arguments, and here they must land on the
		// December solstice of 2030.
		assertNear(new SimpleDateTime(2030, 12, 22, 4, 9, 13), QiMenEngine.solarTermDate(2030, 12, 2));
		// The exact text shows the instant rounded to the minute: 16:26:53 becomes 16:27:00, which
		// is why the other checks allow a minute.
		assertEquals("2024-02-04 16:27:00", QiMenEngine.hourDate(2024, 2).toDateTimeString());
		// The ends of the range: terms of 1899 and 2101 exist and fall on their days.
		assertEquals("1899-12-22", QiMenEngine.hourDate(1899, 23).toDateTimeString().substring(0, 10));
		// Index 0 of 2101 is 小寒 early in that January, while index 23 of 2100 stays in December
		// 2100.
		assertEquals("2101-01-05", QiMenEngine.hourDate(2101, 0).toDateTimeString().substring(0, 10));
		assertEquals("2100-12-22", QiMenEngine.hourDate(2100, 23).toDateTimeString().substring(0, 10));
		// A term's instant is lenient: adding days rolls over the month.
		SimpleDateTime term = QiMenEngine.hourDate(2024, 2);
		// The returned time is changed in place: 02-04 plus 30 days passes 02-29 (2024 is a leap
		// year) and lands on 03-05, so the month reads 3.
		term.addDays(30);
		assertEquals(3, term.getMonth());
		// Before 小寒 the latest term is the previous 冬至.
		SimpleDateTime newYear = new SimpleDateTime(2024, 1, 2, 0, 0, 0);
		// 2024's 小寒 has not come by January 2, so the latest term is index 23 of the year before.
		assertEquals(23, QiMenEngine.jieQiIndex(newYear));
		// The config field of jieQiOf's result carries that term's instant, rounded to the minute
		// like the others.
		assertEquals("2023-12-22 11:27:00", QiMenEngine.jieQiOf(newYear).config.toDateTimeString());
	}

	@Test
	public void pillarsTurnAtTheirTerms() {
		QiMenEngine.loadNames(RuntimeEnvironment.getApplication().getResources());
		// 1984 is a 甲子 year, so pillar codes count from 甲子 as 0.
		assertEquals(0, QiMenEngine.yearGanZhi(new SimpleDateTime(1984, 6, 6, 6, 6, 6)));
		// One minute either side of the rounded 立春 instant: the year and month pillars both switch
		// at 16:27, so 16:26 still belongs to 癸卯 and 乙丑.
		SimpleDateTime before = new SimpleDateTime(2024, 2, 4, 16, 26, 0);
		SimpleDateTime at = new SimpleDateTime(2024, 2, 4, 16, 27, 0);
		assertEquals("癸卯", QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(before)));
		assertEquals("甲辰", QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(at)));
		assertEquals("乙丑", QiMenEngine.ganZhiName(QiMenEngine.monthGanZhi(before)));
		assertEquals("丙寅", QiMenEngine.ganZhiName(QiMenEngine.monthGanZhi(at)));
		assertEquals("戊午", QiMenEngine.ganZhiName(QiMenEngine.F06(2000, 1, 1)));
		// 2000-01-01 was a Saturday and gives 6, so the count starts with Sunday as 0.
		assertEquals(6, QiMenEngine.weekdayOf(2000, 1, 1));
		assertEquals(50, QiMenEngine.branchDistance(0, 2));
		// Code 0 is 甲子, whose decade has the void branches 戌亥; a null first argument is accepted
		// here.
		assertEquals("戌亥", QiMenEngine.kongWangName(null, 0));
		// 五不遇: the hour's 庚 overcomes the day's 甲; a 丙 day overcomes 庚 instead.
		assertEquals(YongShenRelation.YangKeYang, QiMenEngine.wuXingRelation(0, 6));
		assertEquals(null, QiMenEngine.wuXingRelation(2, 6));
	}

	@Test
	public void theZiHourFrom23BelongsToTheNextDay() {
		QiMenEngine.loadNames(RuntimeEnvironment.getApplication().getResources());
		SimpleDateTime late = new SimpleDateTime(2024, 3, 9, 23, 30, 0);
		// From 23:00 the 子 hour counts toward the next day: the result is a new time one hour
		// later, and the input keeps its own value.
		SimpleDateTime shifted = QiMenEngine.shiftToNextDay(late);
		assertEquals("2024-03-10 00:30:00", shifted.toDateTimeString());
		assertEquals("2024-03-09 23:30:00", late.toDateTimeString());
		// The day code read from the shifted time equals F06 for 2024-03-10, so the day pillar
		// follows the shifted date.
		assertEquals(QiMenEngine.F06(2024, 3, 10), QiMenEngine.dayCode(shifted));
		assertEquals("壬子", QiMenEngine.ganZhiName(QiMenEngine.ganZhiOfDate(shifted)));
		assertEquals("癸卯", QiMenEngine.ganZhiName(QiMenEngine.hourGanZhi(late, 10)));
	}

	@Test
	public void lunarDatesAndLeapMonths() {
		// 2023-03-22 is the first day of the leap second month, which toLunar marks with the leap
		// flag.
		LunarDate leap2 = QiMenEngine.toLunar(new SimpleDateTime(2023, 3, 22, 12, 0, 0));
		assertEquals(2023, leap2.year);
		assertEquals(2, leap2.month);
		assertEquals(1, leap2.day);
		assertTrue(leap2.leap);
		assertEquals(2, QiMenEngine.F03(2023));
		assertEquals(29, QiMenEngine.F04(2023));
		assertEquals(30, QiMenEngine.F05(2023, 2));
		LunarDate leap11 = QiMenEngine.toLunar(2033, 12, 22);
		assertEquals(11, leap11.month);
		assertTrue(leap11.leap);
		assertEquals(11, QiMenEngine.F03(2033));
		assertEquals(0, QiMenEngine.F03(2024));
		LunarDate newYear = QiMenEngine.toLunar(2024, 2, 10);
		assertEquals(2024, newYear.year);
		assertEquals(1, newYear.month);
		assertEquals(1, newYear.day);
		assertFalse(newYear.leap);
		// 1900-01-01 comes before that year's lunar new year, so its lunar year is still 1899.
		assertEquals(1899, QiMenEngine.toLunar(1900, 1, 1).year);
		// lunarToSolar returns midnight on the first day of the given lunar month.
		assertEquals("2024-02-10 00:00:00", QiMenEngine.lunarToSolar(new LunarDate(2024, 1, false)).toDateTimeString());
		assertEquals("2023-03-22 00:00:00", QiMenEngine.lunarToSolar(new LunarDate(2023, 2, true)).toDateTimeString());
		// Leap set on a month that has none means the normal month.
		assertEquals("2024-02-10 00:00:00", QiMenEngine.lunarToSolar(new LunarDate(2024, 1, true)).toDateTimeString());
		assertEquals(31, QiMenEngine.daysInMonth(2023, 13));
	}
}
