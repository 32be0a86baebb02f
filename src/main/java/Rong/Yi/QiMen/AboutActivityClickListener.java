package Rong.Yi.QiMen;

import android.view.View;

final class AboutActivityClickListener implements View.OnClickListener {
	
	final AboutActivity activity;

	AboutActivityClickListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The source address is QiMenEngine.datePrefix followed by a fixed path. The target is
		// the database path.
		this.activity.regHelper.showRegDialog(QiMenEngine.datePrefix + "RongYi/DownRegFile",
				QiMenEngine.getDbPath());
	}
}
