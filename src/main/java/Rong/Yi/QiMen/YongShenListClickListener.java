/*
 * Opens YongShenListActivity from the DiyYongShenFuHao screen with an explicit intent that carries
 * no extras. The activity is started without waiting for a result.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class YongShenListClickListener implements View.OnClickListener {
	
	final DiyYongShenFuHao fuHao;

	YongShenListClickListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.fuHao, YongShenListActivity.class);
		this.fuHao.startActivity(intent);
	}

}
