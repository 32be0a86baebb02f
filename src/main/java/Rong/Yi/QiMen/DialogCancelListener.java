/*
 * When a dialog is cancelled, sets the ganzhi year wheel back to the owner's saved ganZhiYear
 * index. DateOptionClickListener updates that index only when an option is actually picked.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SelectTimeQiJu owner;

    DialogCancelListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.gzYearList.setSelectedIndex(owner.ganZhiYear);
    }
}
