/*
 * Shows an about screen built from the launching intent's extras, the package version name, the
 * current local time and resource strings, and lets the user go back, share a screenshot of the
 * scroll view, or ask the server to move the registration to this device. The replace request is
 * assembled on the UI thread and sent by ReplaceDeviceThread while a querying dialog, kept in the
 * dialog field, stays open. When the TestRun extra is true, both the return button and onPause end
 * the whole app through SysApp instead of only this screen.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AboutActivity extends Activity {

    final Context context = this;
    AlertDialog dialog = null;
    private final int notSet = -1;
    private final int zero = 0;
    /**
     * Read from the TestRun extra in onCreate; false until then.
     */
    boolean testRun = false;
    /**
     * Created during field initialization, so the handler exists before onCreate runs and before
     * any worker thread is started.
     */
    Handler handler = new AboutHandler(this);
    /**
     * The view captured by OnSaveScreen, so the screenshot covers the scrollable content.
     */
    ScrollView scrollView;   //添加滚动条
    Button netRegButton;
    Button netReplaceRegButton;
    RegisterHelper regHelper;
    Resources resources;

    /**
     * The View parameter matches the signature Android requires for a click handler named in a
     * layout's onClick attribute.
     */
    public void OnClickReturn(View target) {
        if (testRun) {
            SysApp.getInstance().exitApp();
        }
        else {
            finish();
        }
    }

    public void OnSaveScreen(View target) {
        try {
            // Any exception while capturing or sharing goes to QiMenEngine.reserved and is not
            // rethrown, so the screen stays as it is.
            DataManager.shareScreenshot(this,scrollView,resources,"aboutsn_img.png");
        }
        catch (Exception e) {
            QiMenEngine.reserved();
        }
    }

    /**
     * Starts ReplaceDeviceThread with the form fields for the ReplaceDevice endpoint, then shows a
     * dialog with only a close button; the thread runs concurrently, so the request may finish
     * before or after the dialog appears.
     */
    public final void showReplaceDevice()
    {
        String url = QiMenEngine.datePrefix + "RongYi/ReplaceDevice";
        // This value is sent under the sysver key, while the hardinfo key carries
        // MainActivity.appTag.
        String hardinfo = Build.MODEL + "," + Build.VERSION.SDK + "," +	Build.VERSION.RELEASE;

        // 提交请求
        List<NameValuePair> postValues = new ArrayList<NameValuePair>();
        postValues.add(new BasicNameValuePair("device", "android"));
        postValues.add(new BasicNameValuePair("sysver", hardinfo));
        postValues.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
        postValues.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
        // Concatenating with an empty string turns yearCode into its text form for the form field.
        postValues.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
        postValues.add(new BasicNameValuePair("user", QiMenEngine.accountName));

        new ReplaceDeviceThread(this, url, postValues).start();
        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
        builder.setTitle(resources.getString(R.string.replace_querying));
        builder.setPositiveButton(resources.getString(R.string.btnclose), null);
        // Stored in the field, not a local, so other code holding this activity can reach the open
        // dialog.
        dialog = builder.create();
        dialog.show();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or they all return null.
        setContentView(R.layout.about);
        scrollView = (ScrollView) findViewById(R.id.mainScrollView);	// 添加滚动条

        // 记录Activity对应数组
        SysApp.getInstance().addActivity(this);

        // Taken from MainActivity's static field, so MainActivity must have set it before this
        // screen opens.
        resources = MainActivity.resources;
        regHelper = new RegisterHelper(this, resources);

        this.netRegButton = (Button) findViewById(R.id.btnNetReg);
        this.netReplaceRegButton = (Button) findViewById(R.id.btnNetReplaceReg);

        QiMenEngine.showButton(this.netRegButton);

        TextView tvKey = (TextView) findViewById(R.id.aboutSerial);
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // call would throw.
        Bundle extras = getIntent().getExtras();

        testRun = extras.getBoolean("TestRun", false);
        tvKey.setText(extras.getString("QiMenKey"));

        TextView regInfo = (TextView) findViewById(R.id.regInfo);
        regInfo.setTextColor(Color.RED);
        regInfo.setText(extras.getString("RegInfo"));

        TextView regSelect = (TextView)findViewById(R.id.regSelect);
        QiMenEngine.updateRegText(regSelect);

        // Online registration is disabled only when isMaxYear holds and the registration mode is
        // 0.
        if (QiMenEngine.isMaxYear() && QiMenEngine.getRegInfo().mode == 0) {
            this.netRegButton.setEnabled(false);
        }

        // 设置按钮
        this.netRegButton.setOnClickListener(new AboutActivityClickListener(this));
        this.netReplaceRegButton.setOnClickListener(new AboutClickListener(this));

        // 获取版本号
        String versionStr = "";

        try {
            // If the lookup throws, versionStr stays empty and the build line shows only its
            // label.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionStr = pInfo.versionName;
        }
        catch (Exception e) {
            QiMenEngine.reserved();
        }

        TextView textview = (TextView) findViewById(R.id.qmversion);
        textview.setText(R.string.myqmandroid);
        textview = (TextView) findViewById(R.id.qmversionbuild);
        textview.setText(resources.getString(R.string.versionstr) + versionStr);

        textview = (TextView) findViewById(R.id.copyright);
        SimpleDateTime localTime = new SimpleDateTime();
        textview.setText(resources.getString(R.string.copyright) + localTime.getYear());

        textview = (TextView) findViewById(R.id.deviceTime);
        textview.setText(resources.getString(R.string.systime) + localTime.toDateTimeString());

        textview = (TextView) findViewById(R.id.copyrightcn);
        textview.setText(resources.getString(R.string.copyrightcn));

        textview = (TextView) findViewById(R.id.tvSiteName);
        textview.setText(MainActivity.textCipher.decrypt(""));

        textview = (TextView) findViewById(R.id.tvAddress);
        textview.setText(MainActivity.textCipher.decrypt(""));

        textview = (TextView) findViewById(R.id.tvPhone);
        textview.setText(MainActivity.textCipher.decrypt(""));

        textview = (TextView) findViewById(R.id.tvQQ);
        textview.setText(MainActivity.textCipher.decrypt(""));

        textview = (TextView) findViewById(R.id.tvWX);
        textview.setText(MainActivity.textCipher.decrypt(""));

        textview = (TextView) findViewById(R.id.tvEmail);
        textview.setText(MainActivity.textCipher.decrypt(""));
    }

	@Override
	public void onPause() {
		// In test mode the app exits here rather than taking the normal pause path.
		if (testRun) {
            SysApp.getInstance().exitApp();
        }
		else {
			super.onPause();
		}
	}
}
