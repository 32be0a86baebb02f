/*
 * Holds one list row's checkbox and text view together with the list activity that owns them; it
 * has no behavior of its own.
 */
package Rong.Yi.QiMen;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ListItemHolder {
	public CheckBox checkBox;
	public TextView textView;

	final DefaultClsListActivity activity;

	public ListItemHolder(DefaultClsListActivity activity) {
		this.activity = activity;
	}
}
