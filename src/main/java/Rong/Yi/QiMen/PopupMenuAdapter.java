/*
 * Adapter for ContextMenuPopup that shows one text row per menu item.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class PopupMenuAdapter extends BaseAdapter {
	private Context context;
	final ContextMenuPopup popup;
	private String[] items;
	
	public PopupMenuAdapter(ContextMenuPopup paramPopup, Context context, String[] menuItems) {
		this.popup = paramPopup;
		this.context = context;
		this.items=menuItems;
	}
	/**
	 * The count uses this adapter's own items, while getView reads popup.items. ContextMenuPopup
	 * passes the same array to both.
	 */
	public final int getCount() { return this.items.length; }
	public final Object getItem(int position) { return position; }
	public final long getItemId(int position) { return position; }
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.pop_context_menu_item, null);
		((TextView) convertView.findViewById(R.id.popContextMenuTv)).setText(this.popup.items[position]);
		return convertView;
	}
}
