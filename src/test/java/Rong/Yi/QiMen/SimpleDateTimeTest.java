/*
 * Checks SimpleDateTime's span between two times, its Chinese format and how adding days and hours
 * rolls over a month and year end.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleDateTimeTest {
	/**
	 * 2024 is a leap year, so 02-28 22:30 to 03-01 01:45:10 is one day to 02-29 22:30, then 3 h 15
	 * min 10 s. The span taken the other way round totals zero, and the Chinese format drops the
	 * seconds.
	 */
	@Test
	public void spanBetweenTwoTimesAndTheChineseFormat() {
		SimpleDateTime start = new SimpleDateTime(2024, 2, 28, 22, 30, 0);
		SimpleDateTime end = new SimpleDateTime(2024, 3, 1, 1, 45, 10);
		TimeSpan span = end.durationSince(start);
		assertEquals(1, span.days);
		assertEquals(3, span.hours);
		assertEquals(15, span.minutes);
		assertEquals(10, span.seconds);
		assertEquals(0, start.durationSince(end).getTotalMillis());
		assertEquals("2024年03月01日01时45分", end.formatChinese(RuntimeEnvironment.getApplication().getResources()));
	}

	/**
	 * 2023-12-31 23:00 plus one day is 2024-01-01 23:00, and two more hours cross midnight to
	 * 01-02 01:00.
	 */
	@Test
	public void aLenientDateRollsOverTheMonthEnd() {
		SimpleDateTime date = new SimpleDateTime();
		date.setDateTime(2023, 12, 31, 23, 0, 0);
		date.addDays(1);
		date.addTwoHours();
		assertEquals("2024-01-02 01:00:00", date.toDateTimeString());
	}
}
