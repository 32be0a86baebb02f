/*
 * Feeds the toolbar grid with one cell per icon, each labelled with the entry at the same index of
 * the toolBarText string array. Cell views are recycled through a ToolBarViewHolder tag and dimmed
 * in day mode.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ToolBarAdapter extends BaseAdapter {

	final MainActivity activity;
	Context context;
	int[] icons;
	int textArrayId;

	public ToolBarAdapter(MainActivity activity, Context context, int[] icons) {
		this.activity = activity;
		this.context = context;
		this.textArrayId = R.array.toolBarText;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count follows icons alone, so toolBarText must hold at least as many entries or
		// getView throws on the missing index.
		return this.icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToolBarViewHolder holder;
		if (convertView == null) {
			holder = new ToolBarViewHolder(this);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.menu_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.itemText);
			holder.icon = (ImageView) convertView.findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (ToolBarViewHolder) convertView.getTag();
		}
		holder.text.setText(this.context.getResources().getStringArray(
				this.textArrayId)[position]);
		holder.icon.setImageResource(this.icons[position]);
		if (holder == null)
			return convertView;
		// Day mode draws icons at alpha 80 of 255 with grey text 128,128,128. Otherwise icons are
		// opaque and the text is the lighter 208,208,208.
		if (MainActivity.dayMode) {
			holder.icon.setAlpha(80);
			holder.text.setTextColor(Color.argb(255, 128, 128, 128));
		} else {
			int tbTextColorDefault = Color.argb(255, 208, 208, 208);
			holder.icon.setAlpha(255);
			holder.text.setTextColor(tbTextColorDefault);
		}
		return convertView;
	}
}
