/*
 * Closes the history popup on click; the constructor attaches it to the find-mode close button.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class FindDismissClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    FindDismissClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        popup.dismiss();
    }
}
