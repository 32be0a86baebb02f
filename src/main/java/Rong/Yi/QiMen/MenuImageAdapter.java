/*
 * Adapter for an OptionPopupWindow menu. Row i shows label i from the string-array resource
 * stringArrayId and image i from imageIds. Row views are recycled, and their child views are
 * cached in a MenuItemHolder stored as the view's tag.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class MenuImageAdapter extends BaseAdapter {
	Context context;
	int menuType;
	int stringArrayId;
	int[] imageIds;

	final OptionPopupWindow owner;
	
	public MenuImageAdapter(OptionPopupWindow paramOwner,  Context context,int paramMenuType, int resId, int[] imgIds) {
		this.owner=paramOwner;
		this.context = context;
		this.stringArrayId = resId;
		this.imageIds = imgIds;
		menuType=paramMenuType;
	}

	/**
	 * The count comes from imageIds alone. The string array must have at least as many entries, or
	 * getView throws for the extra rows.
	 */
	public final int getCount() { return this.imageIds.length; }

	public final Object getItem(int position) { return Integer.valueOf(position); }

	public final long getItemId(int position) { return position; }

	public final View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		// A new row inflates menu_item once and caches its two views in the tag. Recycled rows
		// take them back from the tag instead of calling findViewById.
		if (convertView == null) {
			holder = new MenuItemHolder(this.owner);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.menu_item, null);
			holder.text = ((TextView) convertView.findViewById(R.id.itemText));
			holder.image = ((ImageView) convertView.findViewById(R.id.itemImage));
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuItemHolder) convertView.getTag();
		}
		// The string array is fetched from resources again on every getView call.
		String[] labels=context.getResources().getStringArray(this.stringArrayId);
		holder.text.setText(labels[position]);
		holder.image.setImageResource(this.imageIds[position]);
		return convertView;
	}
}
