/*
 * Caches the text and image views of one MenuImageAdapter row, together with the owning popup.
 */
package Rong.Yi.QiMen;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemHolder {
	final OptionPopupWindow owner;
	public TextView text;
	public ImageView image;
	public MenuItemHolder(OptionPopupWindow paramOwner) {
		this.owner = paramOwner;
	}
}
