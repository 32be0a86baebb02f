/*
 * Positive-button handler for the new-folder dialog that asks SavePath to create a folder under
 * the captured parent path.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateFolderListener implements DialogInterface.OnClickListener
{
	final SavePath owner;
	private final String folderPath;
	private final EditText nameInput;
	
	CreateFolderListener(SavePath path, String newPath, EditText input)
	{
		owner = path;
		folderPath = newPath;
		nameInput = input;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The name is read when the button is clicked, so it is what the user typed; a parent
			// of /sdcard and the name notes give /sdcard/notes.
			owner.createFolder(folderPath + "/"
					+ nameInput.getText().toString());
		}
	}
}
