/*
 * On any selection in the lists it is attached to, ignores which view and item were chosen and
 * asks DiyYongShenFuHao to run updateClsEditState.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DiyYongShenResetListener implements OnItemSelectListener {
	
	final DiyYongShenFuHao fuHao;

	DiyYongShenResetListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onSelected(View view, int item) {
		this.fuHao.updateClsEditState();
	}

}
