/*
 * Handles the FileExplorer confirm button in one of three ways, based on the explorer's
 * selectedPos and selectImportMode fields.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class FileExplorerConfirmClickListener implements View.OnClickListener {
	
	final FileExplorer explorer;
	
	FileExplorerConfirmClickListener(FileExplorer fileExplorer) {
		super();
		this.explorer = fileExplorer;
	}

	@Override
	public void onClick(View v) {
		// A selectedPos of -1 only shows a toast and leaves the screen open.
		if (this.explorer.selectedPos == -1) {
			Toast.makeText(this.explorer, this.explorer.resources.getString(R.string.explorer_tip_no_selectfile), Toast.LENGTH_SHORT).show();
		} else if (this.explorer.selectImportMode == 0) {
			this.explorer.finish();
			SysApp.getInstance().exitApp();
		} else {
			// Otherwise, the absolute path of the selected entry goes back under ImportPath with
			// result code 1. This requires selectedPos to still index currentFiles.
			Intent intent = this.explorer.getIntent();
			intent.putExtra("ImportPath", this.explorer.currentFiles[this.explorer.selectedPos].getAbsolutePath());
			this.explorer.setResult(1, intent);
			this.explorer.finish();
		}
	}
}
