/*
 * Opens SavePath for a result with request code 2, passing RongXYBak.dat as the ExtName extra. The
 * chosen location comes back through the calling activity's onActivityResult.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class ExportPathClickListener implements View.OnClickListener {

	final DiyYongShenFuHao fuHao;
	
	ExportPathClickListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("ExtName", "RongXYBak.dat");
		intent.setClass(this.fuHao, SavePath.class);
		// Request code 2 keeps this result apart from the import picker, which
		// ImportPathClickListener starts with code 1.
		this.fuHao.startActivityForResult(intent, 2);
	}

}
