package Rong.Yi.QiMen;

/**
 * 时间范围
 * 
 */
public final class TimeRange {
	/**
	 * 时间范围类型
	 */
	public int mode = 0;// 模式
	/**
	 * 开始时间
	 */
	public SimpleDateTime start = new SimpleDateTime(1900, 1, 1, 0, 0, 0);
	/**
	 * 结束时间
	 */
	public SimpleDateTime end = new SimpleDateTime(1999, 12, 31, 23, 59, 59);
	/**
	 * 时间戳
	 */
	public long timeMillis = 0;

	/**
	 * 构造时间范围
	 */
	public TimeRange() {
	}
}
