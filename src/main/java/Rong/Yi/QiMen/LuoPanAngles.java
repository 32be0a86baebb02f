/*
 * Plain holder of six int indices that can be copied as a whole, either through the copy
 * constructor or through copyFrom.
 */
package Rong.Yi.QiMen;

final class LuoPanAngles {

    int stemIndex;
    int branchIndex;
    int dayIndex;
    int hourIndex;
    int monthIndex;
    int yearIndex;

    // 所有字段初始化为 0
    public LuoPanAngles() {
    }

    /**
     * Copy constructor; other must be non-null, since copyFrom reads its fields directly.
     */
    public LuoPanAngles(LuoPanAngles other) {
        copyFrom(other);
    }

    // 将 other 的 6 个字段逐一复制到 this
    public final void copyFrom(LuoPanAngles other) {
        this.stemIndex   = other.stemIndex;
        this.branchIndex = other.branchIndex;
        this.dayIndex    = other.dayIndex;
        this.hourIndex   = other.hourIndex;
        this.monthIndex  = other.monthIndex;
        this.yearIndex   = other.yearIndex;
    }
}
