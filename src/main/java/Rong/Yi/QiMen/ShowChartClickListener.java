/*
 * On click, builds a new SimpleDateTime with its no-argument constructor and hands it to the
 * activity's fillPickers.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ShowChartClickListener implements View.OnClickListener {
    final HuanHeiActivity activity;

    ShowChartClickListener(HuanHeiActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        SimpleDateTime dateTime = new SimpleDateTime();
        this.activity.fillPickers(dateTime);
    }
}
