/*
 * Resets the gong currently selected in gongListBox, passing true where toggleItem passes false,
 * then refreshes the gong list.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiMenJuRefreshClickListener implements View.OnClickListener {
	final QiMenJu	owner;

	QiMenJuRefreshClickListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View arg0) {
		int index = owner.gongListBox.getSelectedIndex();
		owner.resetGong(index, true);
		owner.refreshGongList();
	}
}
