/*
 * Popup list for the history screen. It inflates the pop_context_menu layout, takes the given
 * width and wraps its height to the content, then fills the list with six localised labels.
 */
package Rong.Yi.QiMen;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The history manager menu; HistoryMenuItemClickListener handles its six entries by position.
 */
final class ManagerPopup extends PopupWindow {
	final OpenHistory history;
	ListView listView;

	ManagerPopup(OpenHistory history, int width) {
		super(history);
		this.history = history;
		View contentView = LayoutInflater.from(history).inflate(R.layout.pop_context_menu, null);
		// An alpha of 90 out of 255 gives a translucent grey behind the items.
		contentView.setBackgroundColor(Color.argb(90, 144, 144, 150));
		setContentView(contentView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.listView = ((ListView) contentView.findViewById(R.id.pop_context_menu_listview));
		Resources res = history.getResources();
		// This array order fixes positions 0 to 5. Reordering it changes what
		// HistoryMenuItemClickListener does for each label, because that listener acts by
		// position.
		String[] items = { res.getString(R.string.ly_select_all), res.getString(R.string.ly_ju_find),
				res.getString(R.string.btnDel), res.getString(R.string.ly_clear),
				res.getString(R.string.ly_export), res.getString(R.string.ly_import) };
		this.listView.setAdapter(new ArrayAdapter<String>(history, R.layout.pop_context_menu_item, R.id.popContextMenuTv, items));
	}
}
