/*
 * Opens FileExplorer for a result with SelectImport set to 1 and request code 1. The chosen file
 * then comes back to DiyYongShenFuHao through onActivityResult.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class ImportPathClickListener implements View.OnClickListener {
	
	final DiyYongShenFuHao fuHao;

	ImportPathClickListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this.fuHao, FileExplorer.class);
		this.fuHao.startActivityForResult(intent, 1);
	}

}
