/*
 * Positive-button handler for the delete confirmation. It deletes the captured file, then lists
 * the current directory again and redraws it, because currentFiles still holds the deleted entry.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileListener implements DialogInterface.OnClickListener
{
	final SavePath owner;
	private final File fileToDelete;
	
	DeleteFileListener(SavePath path, File file)
	{
		owner = path;
		fileToDelete = file;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			fileToDelete.delete();
			owner.currentFiles = owner.currentDir.listFiles();
			owner.showFiles(owner.currentFiles);
		}
	}
}
