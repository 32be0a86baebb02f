/*
 * Mutable holder with no logic.
 */
package Rong.Yi.QiMen;

/**
 * One mark read by DataManager.importMarkFile: zhuang or fei, the pattern code and type, the
 * alias and the text.
 */
final class MarkRecord {
	boolean zhuang;
	int pattern;
	int patternType;
	String alias;
	String text;

	/**
	 * Replaces all five fields at once, so one instance can be refilled for each record read.
	 */
	final void set(boolean zhuang, int pattern, int patternType, String alias, String text) {
		this.zhuang = zhuang;
		this.pattern = pattern;
		this.patternType = patternType;
		this.alias = alias;
		this.text = text;
	}
}
