/*
 * Popup window that shows a list of text menu items. The constructor inflates pop_context_menu,
 * tints it grey, fixes the popup's size and binds a PopupMenuAdapter that reads the labels back
 * from this popup's items.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

public final class ContextMenuPopup extends PopupWindow {
	Context context;
	ListView listView;
	String[] items;
    
	public ContextMenuPopup(Context context, int width, int height, String[] menuItems) {
		super(context);
		this.context = context;
		View contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_context_menu, null);
		// An alpha of 90 out of 255 makes the grey background about 35% opaque.
		contentView.setBackgroundColor(Color.argb(90, 144, 144, 150));
		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		this.items = menuItems;
		setOutsideTouchable(true);
		setFocusable(true);
		setTouchable(true);
		this.listView = ((ListView) contentView.findViewById(R.id.pop_context_menu_listview));
		PopupMenuAdapter menuAdapter = new PopupMenuAdapter(this,	this.context, this.items);
		this.listView.setAdapter(menuAdapter);
	}
}
