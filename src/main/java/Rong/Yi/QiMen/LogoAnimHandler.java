/*
 * On message code 100, switches the main ViewSwitcher to its next child and then removes the three
 * logo images from it.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class LogoAnimHandler extends Handler {

	final MainActivity activity;

	LogoAnimHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			ViewSwitcher vs = (ViewSwitcher) this.activity
					.findViewById(R.id.main_container);
			vs.showNext();
			ImageView logo = (ImageView) vs.findViewById(R.id.logo);
			// Clearing the image first drops the view's drawable. The logos can only be removed
			// once, so a second code 100 finds null here and throws.
			logo.setImageResource(0);
			vs.removeView(logo);
			logo = (ImageView) vs.findViewById(R.id.logoBeiDou);
			logo.setImageResource(0);
			vs.removeView(logo);
			logo = (ImageView) vs.findViewById(R.id.logoleft);
			logo.setImageResource(0);
			vs.removeView(logo);
			break;
		}
	}
}
