/*
 * A mutable value holder for a year, month, day, longitude, two strings and two flags, with a copy
 * constructor built on copyFrom.
 */
package Rong.Yi.QiMen;

public final class ChartParams {
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public float longitude = 120.0f;
    public String name = "";
    public String remark = "";
    public boolean enabled = false;
    boolean visible = true;

    public ChartParams() {
    }

    public ChartParams(ChartParams cp) {
        copyFrom(cp);
    }

    /**
     * Copies every field, including the package-private visible flag; the String fields end up
     * sharing the same objects as cp, and a null cp throws NullPointerException.
     */
    public final void copyFrom(ChartParams cp) {
        year = cp.year;
        month = cp.month;
        day = cp.day;
        longitude = cp.longitude;
        name = cp.name;
        remark = cp.remark;
        enabled = cp.enabled;
        visible = cp.visible;
    }
}
