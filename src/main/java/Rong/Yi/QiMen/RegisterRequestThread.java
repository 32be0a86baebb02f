/*
 * Background thread that posts the registration form through QiMenEngine.postForm and always
 * passes the outcome to RegisterHelper's handler from finally. A null reply or any exception
 * becomes code -1, shown as a timeout. Otherwise code 0 carries the reply in msg.obj.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class RegisterRequestThread extends Thread {
	final RegisterHelper owner;
	private final List<BasicNameValuePair> requestParams;

	RegisterRequestThread(RegisterHelper helper,
			List<BasicNameValuePair> params) {
		owner = helper;
		requestParams = params;
	}

	@Override
	public final void run() {
		Message message = new Message();

		try {
			message.obj = QiMenEngine.postForm(owner.regCode,
					requestParams);
			if (message.obj == null) {
				message.what = -1;
			} else {
				message.what = 0;
			}
		} catch (Exception e) {
			// 返回超时错误
			message.what = -1;
			QiMenEngine.reserved();
		} finally {
			owner.handler.sendMessage(message);
		}
	}
}
