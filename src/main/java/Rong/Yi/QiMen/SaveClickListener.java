/*
 * Gathers the popup's form into a ChartRecord and saves it, together with the current chart state,
 * through DataManager. It then sends the caller's handler a what=1 message carrying the record.
 * Both title and memo must be nonblank after trimming; otherwise a toast shows and nothing is
 * stored.
 */
package Rong.Yi.QiMen;

import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

final class SaveClickListener implements View.OnClickListener {
    final HistoryQiPanPopup popup;

    SaveClickListener(HistoryQiPanPopup popup) {
        this.popup = popup;
    }

    public final void onClick(View paramView) {

        String title = this.popup.juTitleEdit.getText().toString().trim();
        String chartMemo = this.popup.juMemEdit.getText().toString().trim();
        if (title.length() > 0 && chartMemo.length() > 0) {
            boolean boySex;
            boySex = ((RadioGroup) this.popup.juMemLayout.findViewById(R.id.mxbGroup)).getCheckedRadioButtonId() == R.id.mradioXBNan;
            // The year list index maps back to a year: index 85 gives 1985, and showRecord
            // reverses this with month - 1900.
            int bornYear = ((Integer) (this.popup.nianMingListBox.getSelectedIndex() + 1900)).intValue();
            ChartRecord chartRecord = new ChartRecord();
            chartRecord.title = this.popup.clsListBox.getText();
            chartRecord.subtitle = this.popup.juNameTitleEdit.getText().toString().trim();
            chartRecord.year = boySex ? 1 : 0;
            chartRecord.month = bornYear;
            chartRecord.day = title;
            chartRecord.note = chartMemo;
            // recordId is -1 for a popup opened without a stored record; the same id is passed to
            // saveRecord.
            chartRecord.timestamp = this.popup.recordId;
            DataManager.saveRecord(popup.qiPanState, this.popup.activity, this.popup.recordId, chartRecord);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = chartRecord;
            if (popup.handler != null)
                popup.handler.sendMessage(msg);
        } else {
            Toast.makeText(this.popup.activity, this.popup.resources.getString(R.string.save_empty_alert), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
