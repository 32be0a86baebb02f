/*
 * Drop-down picker: a button shows the selected item and, through ListBoxClickListener, opens an
 * AlertDialog whose ListView is fed by ListBoxAdapter and reports taps to
 * ListBoxItemClickListener. The adapter and both listeners get this ListBox and work on its items
 * and selection fields. Callers must call setItems before setSelectedIndex or indexOf, which read
 * items without a null check.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListBox extends LinearLayout {

	String[] items;
	private String title;

	private long[] itemIds;

	Button textButton;
	AlertDialog dialog;
	View dialogView;
	private LinearLayout backList;
	ListView listView;
	boolean night = false;

	private ListBoxAdapter adapter;

	private OnClickListener buttonClickListener;

	OnItemSelectListener listener;

	ListBox self;

	/**
	 * -1 until an item is selected; it is not reset when items change or clear is called.
	 */
	int selectedIndex;

	Context context;

	public ListBox(Context context) {
		super(context);
		this.context = context;
		this.self = this;
		init();
	}

	public ListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.self = this;
		init();
	}

	/**
	 * Inflates the button into this layout and builds the dialog, list, adapter and listeners once
	 * per instance; both constructors call it.
	 */
	private void init() {
		selectedIndex = -1;
		LayoutInflater inflater = LayoutInflater.from(context);
		this.textButton = (Button) inflater.inflate(
				R.layout.listbox, this, true).findViewById(R.id.listbox_text);

		// 下拉式列表
		this.dialog = new AlertDialog.Builder(context).create();
		this.dialog.setTitle(this.title);
		this.adapter = new ListBoxAdapter(this,context);
		this.dialogView = LayoutInflater.from(context).inflate(
				R.layout.listbox_listview, null);
		
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.backList = (LinearLayout)dialogView.findViewById(R.id.backList);
		
		this.listView = (ListView) dialogView.findViewById(R.id.listbox_id_listview);
		this.listView.setAdapter(this.adapter);
		this.listView.setClickable(true);
		this.listView.setOnItemClickListener(new ListBoxItemClickListener(this));

		this.buttonClickListener = new ListBoxClickListener(this);

		this.textButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Case-insensitive search that returns the first match, or -1.
	 */
	public final int indexOf(String name) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}
	
	public final void applyNightStyle() {
		night = true;
		textButton.setBackgroundResource(R.drawable.drop_button_night);
		textButton.setTextColor(context.getResources().getColor(R.color.night_txtcolor));
		backList.setBackgroundColor(context.getResources().getColor(R.color.night_bgcolor));
	}
	
	/**
	 * Indexes at or beyond the item count are ignored, leaving the old selection and button text.
	 */
	public final void setSelectedIndex(int idx) {
		if (idx < items.length) {
			this.selectedIndex = idx;
			textButton.setText(items[idx]);
		}
	}

	public final void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public final void setItemIds(long[] itemIds) {
		this.itemIds = itemIds;
	}

	/**
	 * Null or empty arrays are ignored and the old list stays; clear is the way to empty the box.
	 */
	public final void setItems(String[] items) {
		if (items == null ||  items.length <= 0)
			return;
		this.items = items;
		this.adapter.notifyDataSetChanged();
	}
	
	public final void applyDayStyle() {
		night = false;
		textButton.setBackgroundResource(R.drawable.drop_button);
		textButton.setTextColor(context.getResources().getColor(R.color.day_txtcolor));
		backList.setBackgroundColor(context.getResources().getColor(R.color.day_bgcolor));
	}

	public final void clear() {
		this.items = null;
		this.adapter.notifyDataSetChanged();
		this.textButton.setText("");
	}

	public final String getText() {
		return this.textButton.getText().toString();
	}

	/**
	 * Returns null when there are no items or selectedIndex is out of range, such as -1; the
	 * exception is swallowed.
	 */
	public final String getSelectedItem() {
		String result = null;
		try {
			if (items != null)
				result = items[selectedIndex];
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns -1 when no ids were set or selectedIndex falls outside itemIds.
	 */
	public final long getSelectedItemId() {
		long result = -1;
		try {
			if (itemIds != null)
				result = itemIds[selectedIndex];
		} catch (Exception e) {
		}
		return result;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final int getItemCount() {
		return items == null ? 0 : items.length;
	}
}
