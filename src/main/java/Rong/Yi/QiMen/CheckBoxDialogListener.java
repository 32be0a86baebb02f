/*
 * Handles a confirm dialog whose positive button, pressed with its checkbox ticked, toggles the
 * activity's menu popup. A showing popup is dismissed, and a hidden one is sized to the screen and
 * shown below the status bar.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.CheckBox;

final class CheckBoxDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    private final CheckBox checkBox;

    CheckBoxDialogListener(MainActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other buttons, or an unticked box, do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE && this.checkBox.isChecked()) {
            if (this.activity.menuPopup.isShowing()) {
                this.activity.menuPopup.dismiss();
            } else {
                WindowManager wm = this.activity
                        .getWindowManager();
                // Width and height come from the default display, so the popup covers the full
                // screen minus the status bar strip. For example, a 1080x1920 screen with a
                // 72-pixel bar gives a 1080x1848 popup.
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int screenHeight = wm.getDefaultDisplay().getHeight();
                int statusBarHeight = this.activity.getStatusBarHeight();
                this.activity.menuPopup.setWidth(screenWidth);
                this.activity.menuPopup.setHeight(screenHeight
                        - statusBarHeight);
                this.activity.menuPopup.show(MainActivity.mainView,
                        statusBarHeight);
            }
        }
    }
}
