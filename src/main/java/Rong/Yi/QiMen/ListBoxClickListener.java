/*
 * Toggles the ListBox dialog. A click while it shows closes it; otherwise the list scrolls to
 * selectedIndex and the dialog opens with dialogView.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ListBoxClickListener implements View.OnClickListener
{

	final ListBox owner;

	ListBoxClickListener(ListBox listbox)
	{
		owner = listbox;
	}

	public void onClick(View v)
	{
		if(owner.dialog.isShowing())
		{
			owner.dialog.dismiss();
		}
		else
		{
			owner.listView.setSelection(owner.selectedIndex);
			owner.dialog.setView(owner.dialogView);
			owner.dialog.show();
		}
	}

}
