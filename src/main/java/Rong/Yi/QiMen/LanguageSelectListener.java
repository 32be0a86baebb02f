/*
 * Stores the chosen wheel index in the shared MainActivity.settings.index and shows a long toast
 * with the language tip. Nothing else happens here, so the choice takes effect only where that
 * field is read.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.Toast;

final class LanguageSelectListener implements OnItemSelectListener {
    final SysSetup owner;

    LanguageSelectListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        MainActivity.settings.index = v;
        Toast.makeText(owner, owner.resources.getString(R.string.sys_languageSelectTip), Toast.LENGTH_LONG).show();
    }
}
