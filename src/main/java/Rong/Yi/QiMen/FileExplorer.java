/*
 * Lets the user browse device storage, starting at the external storage root when it is mounted
 * and at "/" otherwise. The "IsSelectFile" extra chooses between listing every entry and listing
 * only directories. The "SelectImport" extra is kept in selectImportMode. showFiles rebinds the
 * list to a new FileExplorerAdapter and clears the selection. The item-click, parent and confirm
 * listeners all receive this activity.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FileExplorer extends Activity {
	Resources resources;
	File currentDir;
	File[] currentFiles;

	ListView fileList;
	TextView pathText;
	FileExplorerAdapter fileAdapter;
	/**
	 * -1 means no row is selected; showFiles resets it on every listing.
	 */
	int selectedPos = -1;
	int selectImportMode = 0;
	boolean selectFileOnly = true;

	final void showFiles(File files[]) {
		try {
			// If the canonical path cannot be resolved, the label keeps its old text.
			pathText.setText(resources.getString(R.string.explorer_curpath)
					+ currentDir.getCanonicalPath());
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}

		fileAdapter = new FileExplorerAdapter(this, files);
		fileList.setAdapter(fileAdapter);
		selectedPos = -1;
	}

	public void OnClickReturn(View view) {
		finish();
	}

	static File[] listDirectories(File dir) {
		File[] subFiles = dir.listFiles();
		ArrayList result = new ArrayList();
		// listFiles returns null for a non-directory or an I/O error, which becomes an empty array
		// here.
		if (subFiles == null)
			return new File[0];
		for (int i = 0; i < subFiles.length; i++)
			if (subFiles[i].isDirectory())
				result.add(subFiles[i]);
		return (File[]) result.toArray(new File[result.size()]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer);
		resources = MainActivity.resources;
		fileList = (ListView) findViewById(R.id.file_list);
		pathText = (TextView) findViewById(R.id.file_path);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectImportMode = bundle.getInt("SelectImport", 0);
			selectFileOnly = bundle.getBoolean("IsSelectFile", true);
		}

		File rootDir;
		String sdcardState = Environment.getExternalStorageState();
		String sdcardPath;
		if (sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
		else {
			sdcardPath = "/";
		}

		rootDir = new File(sdcardPath);

		// If the root does not exist, currentDir stays null and no list is shown.
		if (rootDir.exists()) {
			currentDir = rootDir;
			if (selectFileOnly) {
				currentFiles = currentDir.listFiles();
			} else {
				currentFiles = listDirectories(currentDir);
			}

			showFiles(currentFiles);
		}

		fileList.setOnItemClickListener(new FileExplorerItemClickListener(this));

		Button parentButton = (Button) findViewById(R.id.fle_parentPath);
		parentButton.setOnClickListener(new FileExplorerParentClickListener(this));

		Button confirmButton = (Button) findViewById(R.id.fileReg);
		confirmButton.setOnClickListener(new FileExplorerConfirmClickListener(this));
	}
}
