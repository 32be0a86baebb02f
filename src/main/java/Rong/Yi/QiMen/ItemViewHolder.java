/*
 * Caches the label view of one recycled row; QiMenJuItemAdapter.getView stores it as the row's
 * tag.
 */
package Rong.Yi.QiMen;

import android.widget.TextView;

final class ItemViewHolder {
	TextView					label;
	final QiMenJuItemAdapter	adapter;

	ItemViewHolder(QiMenJuItemAdapter adapter) {
		this.adapter = adapter;
	}
}
