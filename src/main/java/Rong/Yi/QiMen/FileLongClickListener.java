/*
 * Long-press handler for the file list. It highlights the row and, for a readable directory, opens
 * it by replacing currentDir and currentFiles and redrawing the list. An entry matching the fixed
 * name below is refused with a toast.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

final class FileLongClickListener implements AdapterView.OnItemLongClickListener
{
	final SavePath owner;
	
	FileLongClickListener(SavePath path)
	{
		owner = path;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (((ListView) parent).getTag() != null) {
			((View) ((ListView) parent).getTag())
					.setBackgroundDrawable(null);
		}
		((ListView) parent).setTag(view);
		view.setBackgroundResource(R.drawable.selectedbk);
		owner.adapter.setSelectedPosition(position);

		// This check comes before selectedPosition is updated. A refused entry therefore keeps the
		// earlier selection, even though its own row is highlighted.
		if (owner.currentFiles[position].getName().equalsIgnoreCase("apprsoft")) {
			Toast toast = Toast.makeText(owner,
					owner.resources.getString(R.string.explorer_path_no_open_permission),
					Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}

		owner.selectedPosition = position;

		// Returning false for a plain file leaves the long press unconsumed.
		if (owner.currentFiles[position].isFile())
			return false;

		File[] tempFiles = owner.currentFiles[position].listFiles();

		// listFiles returns null when the directory can't be read, so the view stays as it was.
		if (tempFiles == null) {
			Toast toast = Toast.makeText(owner,
					owner.resources.getString(R.string.explorer_path_no_open_permission),
					Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}

		owner.currentDir = owner.currentFiles[position];
		owner.currentFiles = tempFiles;
		owner.showFiles(owner.currentFiles);
		return true;
	}
	
}
