/*
 * Forwards a class list selection to the popup's showReadme, which shows or hides that class's
 * description text.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ClsSelectListener implements OnItemSelectListener {
    final HistoryQiPanPopup popup;

    ClsSelectListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onSelected(View paramView, int position) {
        popup.showReadme(position);
    }
}
