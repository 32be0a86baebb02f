/*
 * Background request for LoginActivity: it calls doLogin with the stored address and form and
 * reports the outcome through the activity's handler.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

/**
 * Runs doLogin off the calling thread and always posts exactly one message: 101 with the reply, or
 * 100 when there is none.
 */
final class LoginRequestThread extends Thread {
	final LoginActivity activity;
	private final String url;
	private final List params;

	LoginRequestThread(LoginActivity activity, String url, List params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			msg.obj = activity.doLogin(url, params);
			// A null reply is treated like an error.
			msg.what = msg.obj == null ? 100 : 101;
		} catch (Exception e) {
			msg.what = 100;
			QiMenEngine.reserved();
		} finally {
			// Sent in finally, so the handler hears back even when doLogin throws.
			activity.handler.sendMessage(msg);
		}
	}
}
