/*
 * Reacts to a tap in the FileExplorer list. It moves the highlight to the tapped row and records
 * the position. When selectFileOnly is set, a tapped directory with entries is opened in place.
 * The ListView's tag holds the last highlighted row view, so its background can be cleared on the
 * next tap.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

final class FileExplorerItemClickListener implements AdapterView.OnItemClickListener {
	final FileExplorer explorer;

	FileExplorerItemClickListener(FileExplorer explorer) {
		super();
		this.explorer = explorer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing the previous row's background first keeps at most one row highlighted.
		if (((ListView) parent).getTag() != null) {
			((View) (((ListView) parent).getTag()))
					.setBackgroundDrawable(null);
		}
		((ListView) parent).setTag(view);
		view.setBackgroundResource(R.drawable.selectedbk);
		this.explorer.fileAdapter.setSelectedPosition(position);
		// An entry named apprsoft, in any letter case, is highlighted but not recorded. A toast is
		// shown instead, and selectedPos keeps its old value.
		if (this.explorer.currentFiles[position].getName().equalsIgnoreCase(
				"apprsoft")) {
			Toast.makeText(
					this.explorer,
					this.explorer.resources
							.getString(R.string.explorer_path_no_open_permission),
					Toast.LENGTH_SHORT).show();
		} else {
			this.explorer.selectedPos = position;
			// Directories are entered only when selectFileOnly is set; otherwise a tapped
			// directory is just selected.
			if (!this.explorer.currentFiles[position].isFile()
					&& this.explorer.selectFileOnly) {
				if (this.explorer.currentFiles[position].isDirectory()) {
					File[] files = this.explorer.currentFiles[position]
							.listFiles();
					// listFiles returns null when the directory cannot be read. Both null and an
					// empty array show a toast and leave currentDir and the listing unchanged.
					if (files == null || files.length == 0) {
						Toast.makeText(
								this.explorer,
								this.explorer.resources
										.getString(R.string.explorer_path_no_files),
								Toast.LENGTH_SHORT).show();
					} else {
						this.explorer.currentDir = this.explorer.currentFiles[position];
						this.explorer.currentFiles = files;
						this.explorer.showFiles(this.explorer.currentFiles);
					}
				}
			}
		}
	}
}
