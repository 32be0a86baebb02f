/*
 * Plain data holder for one saved chart entry: a timestamp, text fields and date parts.
 */
package Rong.Yi.QiMen;

public final class ChartRecord {
	long timestamp;
	public String title;
	public String note;
	public int year;
	public int month;
	public String day;
	public String subtitle;
}
