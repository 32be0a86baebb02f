/*
 * Holds a duration both as separate day, hour, minute and second parts and as a total number of
 * milliseconds.
 */
package Rong.Yi.QiMen;

/***
 * 两个时间点之间的时间差<BR>
 */
public final class TimeSpan {
	/**
	 * 天
	 */
	public long days = 0;
	/**
	 * 时
	 */
	public long hours = 0;
	/**
	 * 分
	 */
	public long minutes = 0;
	/**
	 * 秒
	 */
	public long seconds = 0;
	/**
	 * 毫秒
	 */
	private long millis = 0;
	/**
	 * 总毫秒数
	 */
	private long totalMillis = 0;

	/**
	 * 构造时间差
	 */
	public TimeSpan() {
	}

	/**
	 * 构造时间差
	 * 
	 * @param millis
	 *            毫秒数
	 */
	public TimeSpan(long millis) {
		// Each step divides out one unit and keeps the remainder; 90061001 ms gives 1 day, 1 hour,
		// 1 minute, 1 second and 1 ms.
		this.totalMillis = millis;
		days = millis / 86400000L;
		millis = millis % 86400000L;
		hours = millis / 3600000L;
		millis = millis % 3600000L;
		minutes = millis / 60000L;
		millis = millis % 60000L;
		seconds = millis / 1000L;
		this.millis = millis % 1000L;
	}

	/***
	 * 构造时间差<BR>
	 * 
	 * @param d
	 *            天
	 * @param h
	 *            时
	 * @param m
	 *            分
	 * @param s
	 *            秒
	 */
	public TimeSpan(long d, long h, long m, long s) {
		days = d;
		hours = h;
		minutes = m;
		seconds = s;
		millis = 0;
		// The parts are kept as given, so an h of 25 stays 25 and is not carried into days, while
		// the total still counts all 25 hours.
		totalMillis = d * 86400000L + h
				* 3600000L + m * 60000L + s
				* 1000L;
	}

	/**
	 * 总天数
	 * 
	 * @return 天数
	 */
	public final long getTotalDays() {
		// Integer division truncates, so 36 hours gives 1 day.
		return totalMillis / 86400000L;
	}

	/**
	 * 按天、时、秒设置总毫秒数
	 * 
	 * @param px
	 *            天数
	 * @param interval
	 *            小时数
	 * @param offset
	 *            秒数
	 */
	public final void setTime(long px, long interval, long offset) {
		// Only totalMillis changes here; the day, hour, minute and second fields keep their old
		// values.
		this.totalMillis = px * 86400000L + interval
				* 3600000L + 0L
				+ offset * 1000L;
	}

	/**
	 * 总小时数
	 * 
	 * @return 小时数
	 */
	public final long getTotalHours() {
		return totalMillis / 3600000L;
	}

	public final long getTotalMillis() {
		return totalMillis;
	}
}
