package Rong.Yi.QiMen;

/**
 * One entry of QiMenChart.gongRules; a field of -1 matches anything.
 */
final class GongRule {
	int kind;
	int row;
	int column;
	int value;
	int flag;
	int gong;
	int result;

	GongRule(int kind, int row, int column, int value, int flag, int result) {
		super();
		this.kind = kind;
		this.row = row;
		this.column = column;
		this.value = value;
		this.flag = flag;
		this.gong = -1;
		this.result = result;
	}
}
