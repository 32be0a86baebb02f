/*
 * Adapter over WnlCalendar.items, with one grid cell per entry.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows the day cells WnlCalendar builds into its items list; each cell brings its own view.
 */
final class GridAdapter extends BaseAdapter {
	final WnlCalendar calendar;

	GridAdapter(WnlCalendar calendar) {
		this.calendar = calendar;
	}

	public final int getCount() { return this.calendar.items.size(); }

	public final Object getItem(int position) { return this.calendar.items.get(position); }

	/**
	 * The position doubles as the id; the items have no stable ids of their own.
	 */
	public final long getItemId(int position) { return position; }

	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each item keeps its own root view, so a position always
		// gets the same View. Every entry must be a CalendarViewHolder or the cast throws.
		return ((CalendarViewHolder) this.calendar.items.get(position)).root;
	}
}
