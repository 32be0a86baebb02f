/*
 * Holds a HuanHeiActivity reference with a page index and page size.
 */
package Rong.Yi.QiMen;

public final class ActivityHolder {
    final HuanHeiActivity activity;
    int pageIndex;
    int pageSize;

    public ActivityHolder(HuanHeiActivity activity) {
        this.activity = activity;
    }
}
