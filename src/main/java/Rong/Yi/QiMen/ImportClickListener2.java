/*
 * On click, starts FileExplorer for a result with request code 0 and the extra SelectImport set to
 * 1. The result comes back to the SysSetup activity's onActivityResult.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class ImportClickListener2 implements View.OnClickListener {
    final SysSetup owner;

    ImportClickListener2(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("SelectImport", 1);
        intent.setClass(owner, FileExplorer.class);
        owner.startActivityForResult(intent, 0);
    }
}
