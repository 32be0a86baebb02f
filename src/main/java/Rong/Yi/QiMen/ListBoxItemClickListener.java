/*
 * On a row tap, closes the dialog and records the position as selectedIndex. It then puts the
 * row's text on the button and, if a listener is set, notifies it with owner.self.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class ListBoxItemClickListener implements AdapterView.OnItemClickListener
{

	final ListBox owner;

	ListBoxItemClickListener(ListBox listbox)
	{
		owner = listbox;
	}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			owner.dialog.dismiss();
			owner.selectedIndex = pos;
			owner.textButton.setText(owner.items[pos]);
			if(owner.listener != null)
				owner.listener.onSelected(owner.self, pos);
		}
	
}
