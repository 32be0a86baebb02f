/*
 * Holds nine PalaceCell objects, each built with a back reference to this array, plus an index
 * that starts at 0.
 */
package Rong.Yi.QiMen;

public final class PalaceArray {
	PalaceCell[] cells;
	int index;

	public PalaceArray() {
		// All nine cells are created here, so cells[0] to cells[8] are non-null right after
		// construction.
		this.cells = new PalaceCell[] {
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this),
				new PalaceCell(this) };
		this.index = 0;
	}
}
