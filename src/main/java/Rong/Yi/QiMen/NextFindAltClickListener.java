/*
 * Advances the popup to the next search hit through showNext when the next button is clicked.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class NextFindAltClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    NextFindAltClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        popup.showNext();
    }
}
