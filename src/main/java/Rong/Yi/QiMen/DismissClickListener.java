/*
 * Closes the history popup when its button is clicked; the constructor attaches it to
 * historyClose.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    DismissClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        popup.dismiss();
    }
}
