/*
 * Moves FileExplorer up one directory and redraws the listing, or closes the explorer when it is
 * already at the root.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class FileExplorerParentClickListener implements View.OnClickListener {
	final FileExplorer explorer;

	FileExplorerParentClickListener(FileExplorer explorer) {
		super();
		this.explorer = explorer;
	}

	@Override
	public void onClick(View v) {
		try {
			// Comparing the canonical path with "/" resolves links and relative parts, so the root
			// is recognised however currentDir was reached.
			if (!this.explorer.currentDir.getCanonicalPath().equals("/")) {
				this.explorer.currentDir = this.explorer.currentDir
						.getParentFile();
				// With selectFileOnly, every entry is listed; otherwise
				// FileExplorer.listDirectories supplies the listing.
				if (this.explorer.selectFileOnly) {
					this.explorer.currentFiles = this.explorer.currentDir
							.listFiles();
				} else {
					this.explorer.currentFiles = FileExplorer.listDirectories(this.explorer.currentDir);
				}
				this.explorer.showFiles(this.explorer.currentFiles);
			} else {
				this.explorer.finish();
			}
		} catch (Exception e) {
			// getCanonicalPath can throw an IOException. Any exception in this method is caught
			// and QiMenEngine.reserved() is called, so the click never propagates an error.
			QiMenEngine.reserved();
		}
	}
}
