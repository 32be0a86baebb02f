/*
 * Delete-button handler. With an entry selected it asks SavePath to confirm deleting that file.
 * With no selection (-1) it shows a short toast asking the user to pick one.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.Toast;

final class DeleteFileClickListener implements View.OnClickListener
{
	final SavePath owner;
	
	DeleteFileClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onClick(View v) {
		if (owner.selectedPosition != -1) {
			owner.confirmDeleteFolder(owner.currentFiles[owner.selectedPosition]);
		} else {
			Toast toast = Toast.makeText(owner.context, owner.resources.getString(R.string.explorer_select_del_item),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
