/*
 * Backs a list of toggleable labels whose checked state lives in the shared selected array.
 * getView paints each row from that array and attaches a click listener that calls toggleItem.
 * toggleItem flips one flag and redraws, then updates the owner's flags for the gong chosen in
 * gongListBox and resets the gongs on the other side through the owner.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows labels with checkmarks; selected must be at least as long as items, because both are
 * indexed by the same position.
 */
final class QiMenJuItemAdapter extends BaseAdapter {
	String[]		items;
	boolean[]		selected;
	/**
	 * Each row's click listener reads this value at click time and passes it to toggleItem as
	 * geju.
	 */
	int				selectedIndex	= 0;
	private Context	context;
	TextPaint		paint;
	final QiMenJu	owner;

	public QiMenJuItemAdapter(QiMenJu owner, Context c, String[] items,
			boolean[] selected, int index) {
		this.owner = owner;
		this.context = c;
		this.items = items;
		this.selected = selected;
		this.selectedIndex = index;
	}

	/**
	 * index is the row position and must be valid for selected. The flag is flipped and the list
	 * redrawn before the owner's flags are updated for the current gong.
	 */
	public final void toggleItem(int geju, int index) {
		selected[index] = !selected[index];
		this.notifyDataSetChanged();
		int gongIndex = owner.gongListBox.getSelectedIndex();
		owner.updateGeJuFlags(gongIndex, geju);
		if (gongIndex == 0) {
			// gong 0 resets gongs 1-9; any other gong resets gong 0
			for (int i = 1; i < 10; i++) {
				owner.resetGong(i, false);
			}
			owner.refreshGongList();
			// With gongs 1-9 cleared, gongIndexes[0] is set to 0 and selectedCount to 1.
			owner.gongIndexes[0] = 0;
			owner.selectedCount = 1;
		} else {
			owner.resetGong(0, false);
			owner.refreshGongList();
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView and reads its holder from the tag; a row is inflated only when
	 * convertView is null, so every row built here carries an ItemViewHolder tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder h = null;
		View v = convertView;

		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.qimenju_item,
					null);
			h = new ItemViewHolder(this);
			h.label = (TextView) v.findViewById(R.id.findJuItemTv);
			v.setTag(h);
		} else {
			h = (ItemViewHolder) v.getTag();
		}
		paint = h.label.getPaint();
		paint.setFakeBoldText(true);
		h.label.setText(items[position]);
		// A new listener is attached on each bind, because a recycled row may now show a different
		// position.
		h.label.setOnClickListener(new QiMenJuItemClickListener(this, position));
		// Only the background depends on the flag; the text is black in both states.
		if (selected[position]) {
			h.label.setBackgroundResource(R.drawable.selected_rect);
			h.label.setTextColor(Color.BLACK);
		} else {
			h.label.setBackgroundColor(Color.TRANSPARENT);
			h.label.setTextColor(Color.BLACK);
		}
		return v;
	}
}
