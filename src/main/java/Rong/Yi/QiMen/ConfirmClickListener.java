/*
 * Opens the about screen through the activity whenever any button of the dialog is pressed, since
 * which is not checked.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.openAbout();
    }
}
