/*
 * New-folder button handler. It uses the selected entry's absolute path as the parent, or the
 * current directory's canonical path when nothing is selected (-1), then opens the dialog.
 * Exceptions are swallowed.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectFileClickListener implements View.OnClickListener
{
	final SavePath owner;
	
	SelectFileClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			String newPath = "";
			if (owner.selectedPosition == -1) {
				newPath = owner.currentDir.getCanonicalPath()
						.toString();
			} else {
				newPath = owner.currentFiles[owner.selectedPosition]
						.getAbsolutePath();
			}

			owner.showNewFolderDialog(owner.context, newPath);

		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}
}
