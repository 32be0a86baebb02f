/*
 * Shows the ganZhiName text of the chosen birth year, built from a date on June 6 of that year;
 * position 0 means 1900.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class YearSelectListener implements OnItemSelectListener {
    final HistoryQiPanPopup popup;

    YearSelectListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onSelected(View view, int position) {
        SimpleDateTime dt = new SimpleDateTime(position + 1900, 6, 6, 6, 6, 6);
        this.popup.nianMingText.setText(QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(dt)));
    }
}
