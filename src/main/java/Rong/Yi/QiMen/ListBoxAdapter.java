/*
 * Binds ListBox.items to rows that each show one text. A row is reused by keeping its TextView in
 * the row tag, and its text is colored by ListBox.night.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ListBoxAdapter extends BaseAdapter
{

	final ListBox owner;

	public ListBoxAdapter(ListBox listbox, Context parent)
	{
		owner = listbox;
		this.context = parent;
		this.inflater = LayoutInflater.from(parent);
	}

	@Override
	public int getCount()
	{
		// A null items array gives an empty list rather than an error.
		return (owner.items == null ? 0 : owner.items.length);
	}

	@Override
	public Object getItem(int index)
	{
		// Always null; callers read the text from ListBox.items by position.
		return null;
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		TextView tv;
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.listbox_item, null);
			tv = (TextView)convertView.findViewById(R.id.listbox_item_text);
			convertView.setTag(tv);
		}
		else
		{
			tv = (TextView)convertView.getTag();
		}
		// The color is set on every bind, since a recycled row may date from before a day/night
		// switch.
		if(owner.night)
		{
			tv.setTextColor(this.context.getResources().getColor(R.color.night_txtcolor));
		}
		else
		{
			tv.setTextColor(this.context.getResources().getColor(R.color.day_txtcolor));
		}
		tv.setText(owner.items[index]);
		return convertView;
	}

	private LayoutInflater inflater;
	private Context context;
}
