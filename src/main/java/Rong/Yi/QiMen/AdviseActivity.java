/*
 * Collects a contact string and feedback text, requires each to be at least four characters, and
 * posts them with device and app details to the server's Advise endpoint on AdviseThread while a
 * committing dialog shows. AdviseHandler is given this activity at construction, and finishAdvise
 * is public so other classes can close the screen.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdviseActivity extends Activity {

	private final int notSet = -1;
	private final int zero = 0;

	EditText contactText, adviseText;
	/**
	 * Read when the activity object is constructed, before onCreate, so MainActivity's static must
	 * already be set by then.
	 */
	Resources resources = MainActivity.resources;
    AlertDialog dialog = null;

    public final void finishAdvise() {
        finish();
	}

	Handler handler = new AdviseHandler(this);

    public void OnClickCommit(View target) {
		String contact = contactText.getText().toString();
		String advise = adviseText.getText().toString();

		// Both fields are checked by character count: a contact of "abc" is rejected and nothing
		// is sent, while four Chinese characters pass.
		if (contact.length() < 4 || advise.length() < 4) {
			Toast.makeText(this, resources.getString(R.string.advise_short_alert),
					Toast.LENGTH_LONG).show();
			return;
		}

		String url = QiMenEngine.datePrefix + "RongYi/Advise";
		// Sent under the sysver key; the hardinfo key carries MainActivity.appTag.
		String hardinfo = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;

		// 提交请求
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		postValues.add(new BasicNameValuePair("device", "android"));
		postValues.add(new BasicNameValuePair("sysver", hardinfo));
		postValues.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
		postValues.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		postValues.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
		postValues.add(new BasicNameValuePair("user", QiMenEngine.accountName));

		// The user's own fields follow the same six common fields that AboutActivity sends.
		postValues.add(new BasicNameValuePair("contact", contact));
		postValues.add(new BasicNameValuePair("text", advise));
		// The thread starts before the dialog is shown; the dialog goes into the field so it can
		// be reached later.
		new AdviseThread(this, url, postValues).start();
		AlertDialog.Builder builder = new AlertDialog.Builder(AdviseActivity.this);
		builder.setTitle(resources.getString(R.string.advise_commiting));
		builder.setPositiveButton(resources.getString(R.string.btnclose), null);
		dialog = builder.create();
		dialog.show();
	}

    public void OnClickSaveCancel(View target) {
        finish();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);

        // Both fields stay null until onCreate runs, and OnClickCommit reads them directly.
        contactText = (EditText) findViewById(R.id.contact_text);
        adviseText = (EditText) findViewById(R.id.advise_text);
    }

}
