/*
 * Opens AboutActivity on any dialog button. It passes a key title built from sn_title plus appTag,
 * the registration signature, and TestRun set to true.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenAboutClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    OpenAboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent openAboutIntent = new Intent();
        String signature = QiMenEngine.buildSignature();
        openAboutIntent.putExtra("QiMenKey", MainActivity.resources
                .getString(R.string.sn_title)
                + MainActivity.appTag);
        // An empty signature from buildSignature is shown as the noregver text instead.
        openAboutIntent.putExtra("RegInfo", signature.length() == 0 ? MainActivity.resources
                .getString(R.string.noregver) : signature);
        openAboutIntent.putExtra("TestRun", true);
        openAboutIntent.setClass(this.activity, AboutActivity.class);
        this.activity.startActivity(openAboutIntent);
    }
}
