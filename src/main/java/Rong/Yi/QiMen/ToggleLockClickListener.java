/*
 * Flips the popup's locked flag on each click and relabels its lock button to match: the lp_unlock
 * text while locked and the lp_lock text while unlocked.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ToggleLockClickListener implements View.OnClickListener {

    final LuoPanPopup2 dialog;

    ToggleLockClickListener(LuoPanPopup2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.locked = !this.dialog.locked;
        this.dialog.lockButton
                .setText(this.dialog.locked ? this.dialog.resources
                        .getString(R.string.lp_unlock) : this.dialog.resources
                        .getString(R.string.lp_lock));
    }
}
