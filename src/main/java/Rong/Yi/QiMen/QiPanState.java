/*
 * Per-chart selection state: six rows of nine item slots with matching checked flags, per-row
 * counts and flags, and a relation and palace that start at -1. hasAny starts false and geJu
 * starts at 0.
 */
package Rong.Yi.QiMen;

public final class QiPanState {

    // [6][9]
    public int[][] selectedItems;

    // [6]
    public int[] selectedCounts;

    // [6]
    boolean[] hasSelection;

    // [6][9]，与 selectedItems 对齐
    boolean[][] checked;

    // -1 表示未设置
    public int relation;

    // -1 表示未设置
    public int relatedGong;

    boolean hasAny;

    int geJu;

    public QiPanState() {
        this.selectedItems = new int[6][9];
        this.checked = new boolean[6][9];
        this.selectedCounts = new int[6];
        this.hasSelection = new boolean[6];
        this.relation = -1;
        this.relatedGong = -1;
        this.hasAny = false;
        this.geJu = 0;
    }
}
