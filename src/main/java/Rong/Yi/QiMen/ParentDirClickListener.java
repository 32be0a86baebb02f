/*
 * Up-button handler for the file browser. It moves to the parent of the current directory and
 * redraws the list, or closes the activity when the canonical path is already the root /. Any
 * exception is swallowed.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ParentDirClickListener implements View.OnClickListener
{
	final SavePath owner;
	
	ParentDirClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final void onClick(View view) {
		try {
			String parentPath = owner.currentDir.getCanonicalPath();
			if (!parentPath.equals("/")) {
				owner.currentDir = owner.currentDir.getParentFile();
				owner.currentFiles = owner.currentDir.listFiles();
				owner.showFiles(owner.currentFiles);
			} else {
				owner.finish();
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}	
}
