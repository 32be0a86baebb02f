/*
 * Empties the popup's three edit fields when clicked; the list selections and radio choice stay as
 * they are.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    ClearClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {
        this.popup.juTitleEdit.setText("");
        this.popup.juNameTitleEdit.setText("");
        this.popup.juMemEdit.setText("");
    }
}
