/*
 * Record for one scoring rule. The constructor maps the table's named columns onto generically
 * named fields, so code that reads a rule must use that mapping rather than the field names.
 */
package Rong.Yi.QiMen;

/**
 * One entry of QiMenChart.gongRules; a field of -1 matches anything. The table lists each rule as
 * (god, heaven stem, door, earth stem, palace, result); getGongScore compares kind with the god,
 * column with the heaven stem, value with the door, flag with the earth stem and gong with the
 * palace. No rule names a star, so row is always -1.
 */
final class GongRule {
	int kind;
	int row;
	int column;
	int value;
	int flag;
	int gong;
	int result;

	GongRule(int god, int heavenStem, int door, int earthStem, int palace, int result) {
		super();
		this.kind = god;
		this.row = -1;
		this.column = heavenStem;
		this.value = door;
		this.flag = earthStem;
		this.gong = palace;
		this.result = result;
	}
}
