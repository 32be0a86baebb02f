package Rong.Yi.QiMen;

import android.view.View;

/**
 * Remembers one row position and toggles that row on click. The geju value is the adapter's
 * selectedIndex read at click time, not at bind time.
 */
final class QiMenJuItemClickListener implements View.OnClickListener {
	final QiMenJuItemAdapter	adapter;
	private final int			position;

	QiMenJuItemClickListener(QiMenJuItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.toggleItem(adapter.selectedIndex, position);
	}
}
