/*
 * On a pick, moves geJuListBox back to its first entry and then calls showGongStatus with the
 * picked index.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiMenJuPickListener implements OnItemSelectListener {
	final QiMenJu	owner;

	QiMenJuPickListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public final void onSelected(View parent, int index) {
		owner.geJuListBox.setSelectedIndex(0);
		owner.showGongStatus(index);
	}
}
