/*
 * Keeps each edit button on the DiyYongShenFuHao screen enabled only while its paired list has a
 * non-blank selection. The given view is compared by reference against eight lists, and only the
 * one paired button is updated. After that, updateZuHeAddState is always called, so the screen's
 * own update runs after every selection.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DiyYongShenFuHaoChangeListener implements OnItemSelectListener {
	
	final DiyYongShenFuHao fuHao;

	DiyYongShenFuHaoChangeListener(DiyYongShenFuHao diyYongShenFuHao) {
		super();
		this.fuHao = diyYongShenFuHao;
	}

	@Override
	public final void onSelected(View view, int item) {
		// For seven of the lists, index 0 is the only selection that disables the button; any
		// other index enables it.
		if (view == this.fuHao.tianShenList) {
			if (this.fuHao.tianShenList.getSelectedIndex() != 0) {
				this.fuHao.shenEditButton.setEnabled(true);
			} else {
				this.fuHao.shenEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.xingList) {
			if (this.fuHao.xingList.getSelectedIndex() != 0) {
				this.fuHao.xingEditButton.setEnabled(true);
			} else {
				this.fuHao.xingEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.tianGanList) {
			if (this.fuHao.tianGanList.getSelectedIndex() != 0) {
				this.fuHao.ganEditButton.setEnabled(true);
			} else {
				this.fuHao.ganEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.menList) {
			if (this.fuHao.menList.getSelectedIndex() != 0) {
				this.fuHao.menEditButton.setEnabled(true);
			} else {
				this.fuHao.menEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.diGanList) {
			if (this.fuHao.diGanList.getSelectedIndex() != 0) {
				this.fuHao.diGanEditButton.setEnabled(true);
			} else {
				this.fuHao.diGanEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.diShenList) {
			if (this.fuHao.diShenList.getSelectedIndex() != 0) {
				this.fuHao.diShenEditButton.setEnabled(true);
			} else {
				this.fuHao.diShenEditButton.setEnabled(false);
			}
		} else if (view == this.fuHao.gongList) {
			// The gong list differs: both index 0 and index 5 disable its button. So selecting 4
			// or 6 enables it, but 5 does not.
			if (this.fuHao.gongList.getSelectedIndex() == 0 || this.fuHao.gongList.getSelectedIndex() == 5) {
				this.fuHao.gongEditButton.setEnabled(false);
			} else {
				this.fuHao.gongEditButton.setEnabled(true);
			}
		} else if (view == this.fuHao.dzList) {
			if (this.fuHao.dzList.getSelectedIndex() != 0) {
				this.fuHao.dzEditButton.setEnabled(true);
			} else {
				this.fuHao.dzEditButton.setEnabled(false);
			}
		}
		// This runs after the branch even when view matched none of the lists.
		this.fuHao.updateZuHeAddState();
	}

}
