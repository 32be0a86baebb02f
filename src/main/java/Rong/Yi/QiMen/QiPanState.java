package Rong.Yi.QiMen;

/**
 * Board state with six rows of nine entries; each flags array has the same shape as its value
 * array.
 */
public final class QiPanState {

    // [6][9]
    public int[][] palaceStars;

    // [6]
    public int[] palaceDoors;

    // [6]
    boolean[] doorFlags;

    // [6][9]，与 palaceStars 对齐
    boolean[][] palaceFlags;

    // -1 表示未设置
    public int dutyIndex;

    // -1 表示未设置
    public int hourStemIndex;

    boolean isYang;

    int layoutMode;

    public QiPanState() {
        this.palaceStars = new int[6][9];
        this.palaceFlags = new boolean[6][9];
        this.palaceDoors = new int[6];
        this.doorFlags = new boolean[6];
        this.dutyIndex = -1;
        this.hourStemIndex = -1;
        this.isYang = false;
        this.layoutMode = 0;
    }
}
