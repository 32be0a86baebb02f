/*
 * A mutable record of six int fields, all zero at creation, plus a fixed owner reference to the
 * PalaceArray that created it.
 */
package Rong.Yi.QiMen;

final class PalaceCell {
	/**
	 * owner is final, so a cell cannot be reassigned to another array.
	 */
	final PalaceArray owner;
	int kind;
	int row;
	int column;
	int value;
	int flag;
	int extra;
	
	public PalaceCell(PalaceArray owner) {
		super();
		this.owner = owner;
		this.kind = 0;
		this.row = 0;
		this.column = 0;
		this.value = 0;
		this.flag = 0;
		this.extra = 0;
	}
}
