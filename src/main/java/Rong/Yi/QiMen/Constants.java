/*
 * Two mutable static names: the password file that QiMenEngine reads and writes, and the table
 * used for chart history.
 */
package Rong.Yi.QiMen;

/**
 * The privacy password's store (a file in MainActivity.dataDir whose existence means a password is
 * set) and the chart-history table.
 */
public final class Constants {
	public static String passFile = "rongpass.db";
	public static String historyTable = DbConstants.TABLE_QIJU;
}
