/*
 * Declares shared static name tables with no values assigned here. Every array stays null until
 * other code fills it, so indexing one before then throws NullPointerException.
 */
package Rong.Yi.QiMen;

public final class QiMenTables {
	public static String[] pillarNames;

	static String	monthNames[];

	static String	hourNames[];

	static String	gongTable[][];

	static String	stemNames[];

	static String	branchNames[];
	static String	elementNames[];
	static String	yinYangNames[];

	static String	starTable[][];
	static String	godTable[][];

	static String	doorTable[][];
}
