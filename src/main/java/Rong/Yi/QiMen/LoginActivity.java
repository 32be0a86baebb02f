/*
 * Logs in to or registers with a web service from one form. The visibility of regLayout picks the
 * mode in OnLoginOrReg, which checks the input, builds form parameters with some values passed
 * through QiMenEngine.rsaEncrypt, and starts LoginRequestThread or LoginThread with them. doLogin
 * and doRegister make the blocking HTTP POST and return the parsed JSON reply. On success, the
 * first cookie and, when QiMenEngine.ready is set, the typed email and password are stored in
 * QiMenEngine; onCreate reads these back to prefill the form.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	LinearLayout regLayout;
	TextView statusText;
	TextView userText;
	TextView passText;
	TextView confirmPassText;
	TextView qqText;
	TextView emailText;
	TextView phoneText;
	TextView regButton;
	TextView regTitleText;
	CheckBox saveCheckBox;
	
	Button loginButton;

	/**
	 * Email of the last login or registration attempt; currentPass is set only by login.
	 */
	String currentUser = "";
	String currentPass = "";
	
	Resources resources;

	LoginActivity self;

	Handler handler = new LoginHandler(this);

	public void OnExit(View v) {
		finish();
	}

	public void OnLoginOrReg(View v) {
		// regLayout GONE means login mode; any other visibility means registration mode.
		if (regLayout.getVisibility() == View.GONE) {
			// The email is lowercased and trimmed so the same address always sends the same user
			// value; the password is sent as typed.
			currentUser = emailText.getText().toString().toLowerCase().trim();
			currentPass = passText.getText().toString();

			if (currentUser.isEmpty() || currentPass.isEmpty()) {
				statusText.setText(resources.getString(R.string.yun_emailpass_notnull));
				return;
			}

			statusText.setText(resources.getString(R.string.yun_login_wait));

			String url = new StringBuilder().append(QiMenEngine.datePrefix).append("Account/AppLogin").toString();
			String sysInfo = new StringBuilder().append(Build.MODEL).append(",").append(Build.VERSION.SDK).append(",").append(Build.VERSION.RELEASE).toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device", "android"));
			params.add(new BasicNameValuePair("hardInfo",MainActivity.appTag));
			params.add(new BasicNameValuePair("sysver",sysInfo));
			params.add(new BasicNameValuePair("soft",QiMenEngine.appTag));
			params.add(new BasicNameValuePair("ver",String.valueOf(QiMenEngine.yearCode)));
			params.add(new BasicNameValuePair("user", currentUser));
			// Only the password goes through rsaEncrypt here; hardInfo and sysver, the model, SDK
			// and release joined by commas, are sent as they are.
			params.add(new BasicNameValuePair("pass", QiMenEngine.rsaEncrypt(currentPass)));
			new LoginRequestThread(this, url, params).start();
			return;
		}
		
		String email = emailText.getText().toString().toLowerCase().trim();
		String pass = passText.getText().toString();
		String confPass = confirmPassText.getText().toString();
		String qq = qqText.getText().toString();
		String username = userText.getText().toString();
		String phone = phoneText.getText().toString();
		
		// Checks run in order and stop at the first failure: email and both passwords present,
		// passwords matching, then at least one of QQ or phone.
		if (email.isEmpty() || pass.isEmpty() || confPass.isEmpty()) {
			statusText.setText(resources.getString(R.string.yun_userconfpass_notnull));
			return;
		}
		
		if (!pass.equals(confPass)) {
			statusText.setText(resources.getString(R.string.yun_confpass_error));
			return;
		}
		
		if (qq.isEmpty() && phone.isEmpty()) {
			statusText.setText(resources.getString(R.string.yun_have_qqphone));
			return;
		}

		currentUser = email;

		statusText.setText(resources.getString(R.string.yun_reging_wait));

		String url = new StringBuilder().append(QiMenEngine.datePrefix).append("Account/AppReg").toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device", "android"));
		// Unlike login, registration also passes hardInfo, qq and phone through rsaEncrypt and
		// sends no sysver.
		params.add(new BasicNameValuePair("hardInfo", QiMenEngine.rsaEncrypt(MainActivity.appTag)));
		params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		params.add(new BasicNameValuePair("ver", String.valueOf(QiMenEngine.yearCode)));

		params.add(new BasicNameValuePair("username", email));
		params.add(new BasicNameValuePair("pass", QiMenEngine.rsaEncrypt(pass)));
		params.add(new BasicNameValuePair("fullname", username));
		params.add(new BasicNameValuePair("qq", QiMenEngine.rsaEncrypt(qq)));
		params.add(new BasicNameValuePair("phone", QiMenEngine.rsaEncrypt(phone)));
		
		// Registration starts on LoginThread, while login uses LoginRequestThread.
		new LoginThread(this, url, params).start();
	}

	/**
	 * Posts params as a UTF-8 form to url with a 30000 ms connection timeout and parses the body
	 * as JSON. Returns null on a non-200 status or any exception. If the reply has reg true but
	 * the client got no cookie, it is replaced with reg false and the regok_retlogin message.
	 */
	public final JSONObject doRegister(String url, List<NameValuePair> params) {
		HttpPost httppost;
		HttpResponse response;
		JSONObject result = null;
		DefaultHttpClient client;
		try {
			client = new DefaultHttpClient();
			httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client.getParams().setParameter("http.connection.timeout", 30000);
			response = client.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				byte[] buffer = QiMenEngine.readAll(inputStream);
				result = new JSONObject(new String(buffer));
				if (result.getBoolean("reg")) {
					List<Cookie> cookies = client.getCookieStore().getCookies();
					if (cookies.size() > 0) {
						// Only the first cookie is kept, stored as name=value.
						QiMenEngine.setCookie(new StringBuilder().append(cookies.get(0).getName()).append("=").append(cookies.get(0).getValue()).toString());
						// The form fields are read at this point, so the saved account is whatever
						// they hold when the reply arrives.
						if (QiMenEngine.ready)
							QiMenEngine.setAccount(emailText.getText().toString().toLowerCase().trim(), passText.getText().toString());
					} else {
						result = new JSONObject();
						result.put("reg", false);
						result.put("msg", resources.getString(R.string.yun_regok_retlogin));
					}
				}
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
		return result;
	}

	public final void exitActivity() {
		finish();
	}

	/**
	 * Same request flow as doRegister but keyed on the login flag; a login true reply with no
	 * cookie becomes login false with the userpass_error message.
	 */
	public final JSONObject doLogin(String url, List<NameValuePair> params) {
		HttpPost httppost;
		HttpResponse response;
		JSONObject result = null;
		DefaultHttpClient client;
		try {
			client = new DefaultHttpClient();
			httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client.getParams().setParameter("http.connection.timeout", 30000);
			response = client.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				byte[] buffer = QiMenEngine.readAll(inputStream);
				result = new JSONObject(new String(buffer));
				if (result.getBoolean("login")) {
					List<Cookie> cookies = client.getCookieStore().getCookies();
					if (cookies.size() > 0) {
						QiMenEngine.setCookie(new StringBuilder().append(cookies.get(0).getName()).append("=").append(cookies.get(0).getValue()).toString());
						if (QiMenEngine.ready)
							QiMenEngine.setAccount(emailText.getText().toString().toLowerCase().trim(), passText.getText().toString());
					} else {
						result = new JSONObject();
						result.put("login", false);
						result.put("msg", resources.getString(R.string.yun_userpass_error));
					}
				}
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.self = this;
		setContentView(R.layout.activity_login);
		
		resources = MainActivity.resources;
		
		regLayout = (LinearLayout)findViewById(R.id.reg_layout);
		
		statusText = (TextView)findViewById(R.id.yunStatus);
		userText = (TextView)findViewById(R.id.yun_user);
		passText = (TextView)findViewById(R.id.yun_pass);
		confirmPassText = (TextView)findViewById(R.id.yun_confi_pass);
		qqText = (TextView)findViewById(R.id.tvqq);
		emailText = (TextView)findViewById(R.id.yun_email);
		phoneText = (TextView)findViewById(R.id.yun_phone);
		regButton = (TextView)findViewById(R.id.yun_reg);
		regTitleText = (TextView)findViewById(R.id.yun_reg_title);
		loginButton = (Button)findViewById(R.id.yunLogin);
		
		saveCheckBox = (CheckBox)findViewById(R.id.chkSave);
		saveCheckBox.setOnCheckedChangeListener(new RememberCheckListener(this));
		
		regButton.setOnClickListener(new ToggleLoginRegListener(this));

		this.regButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// The remember box mirrors QiMenEngine.ready, and the stored account name and token fill
		// the email and password fields only when it is set.
		this.saveCheckBox.setChecked(QiMenEngine.ready);
		if (QiMenEngine.ready) {
			this.emailText.setText(QiMenEngine.accountName);
			this.passText.setText(QiMenEngine.accountToken);
		}
	}
}
