/*
 * Calls showNext on the popup, moving to the following search hit, or showing a toast at the last.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class NextFindClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    NextFindClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        popup.showNext();
    }
}
