/*
 * Calls showPrevious, stepping back one search hit, or showing a toast when already at the first.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class PrevFindClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    PrevFindClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        popup.showPrevious();
    }
}
