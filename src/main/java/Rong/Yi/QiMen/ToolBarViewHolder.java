/*
 * Holds the text and icon views of one toolbar cell so getView can reuse them without new lookups.
 */
package Rong.Yi.QiMen;

import android.widget.ImageView;
import android.widget.TextView;

public final class ToolBarViewHolder {

	final ToolBarAdapter adapter;

	public TextView text;

	public ImageView icon;

	public ToolBarViewHolder(ToolBarAdapter adapter) {
		this.adapter = adapter;
	}
}
