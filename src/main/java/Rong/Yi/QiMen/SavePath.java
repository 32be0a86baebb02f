/*
 * Directory browser for picking where an export file goes. It starts at external storage when that
 * is mounted and at "/" otherwise. showFiles lists a directory through FileExplorerAdapter and
 * writes its path plus the requested file name into pathEdit. Separate listener classes get this
 * activity and call back into showNewFolderDialog, confirmDeleteFolder and createFolder, sharing
 * currentDir, currentFiles and selectedPosition with it.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 此文件只用来  手机自带 内存SD卡选择输出文件的路径 
 *
 */
public class SavePath extends Activity {
	EditText pathEdit;
	ListView fileList;
	FileExplorerAdapter adapter;

	/**
	 * The directory on screen and its listing; createFolder and onCreate update both together.
	 */
	File currentDir;
	File[] currentFiles;
	Resources resources;
	Context context;
	
	/**
	 * -1 means nothing selected, and every showFiles call resets it to that.
	 */
	int selectedPosition = -1;
	int exportSelect = 0;
	/**
	 * File name appended to the shown path; it comes from the "ExtName" extra.
	 */
	String extName = "";

	void showFiles(File[] files) {
		adapter = new FileExplorerAdapter(this, files);
		fileList.setAdapter(adapter);

		try {
			String path = currentDir.getCanonicalPath();
			// Avoids a double slash at the root: "/" gives "/a.txt", while "/sdcard" gives
			// "/sdcard/a.txt".
			if (path.equals("/"))
				pathEdit.setText(path+extName);
			else
				pathEdit.setText(path + "/" + extName);
		} catch (IOException e) {
			QiMenEngine.reserved();
		}
		selectedPosition = -1;
	}

	/** 新建文件夹
	 * @param context 当前的Activity
	 * @param parent 要新建的文件夹路径
	 */
	public final void showNewFolderDialog(Context context, String parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout editLayout = (LinearLayout)inflater.inflate(
				R.layout.save_path_get_dirname, null);
		EditText editText = (EditText)editLayout.findViewById(R.id.getFolderName);
		CreateFolderListener listener = new CreateFolderListener(
				this, parent, editText);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(resources.getString(R.string.explorer_new_folder))
				.setView(editLayout)
				.setPositiveButton(
						resources.getString(R.string.btnok), listener)
				.setNegativeButton(
						resources.getString(R.string.cancel), null);
		builder.show();
	}
	
	/** 删除选择的文件夹
	 * @param folder
	 */
	public final void confirmDeleteFolder(File folder) {
		try {
			// A folder named "apprsoft", in any letter case, is refused with a toast and no
			// dialog.
			if (folder.getName().equalsIgnoreCase("apprsoft")) {
				Toast.makeText(this, resources
						.getString(R.string.exploer_del_no_permission),
						Toast.LENGTH_SHORT).show();
				return;
			}
			DeleteFileListener listener = new DeleteFileListener(this,folder);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.exploer_folder)).setMessage(
						resources.getString(R.string.exploer_folder_conf))
					.setPositiveButton(resources.getString(R.string.btnok),
							listener).setNegativeButton(resources.getString(R.string.cancel), null);
			builder.show();
		} catch (Exception e) { 
			Toast.makeText(this, resources.getString(R.string.exploer_del_no_permission),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 新建当前folder
	 * @param path 新建的文件夹路径
	 */
	public final void createFolder(String path)
	{			
		try {			
			File f = new File(path);
			if (!f.exists()) {
				// The result of mkdir is ignored. listFiles returns null when no directory exists,
				// so a failed create leaves the view unchanged, while a new empty folder (a
				// non-null, zero-length listing) becomes the current directory.
				f.mkdir();
				File[] fs = f.listFiles();
				if (fs != null) {
					currentDir = f;
					this.currentFiles = fs;
					showFiles(fs);
				}
			} 
			else {
				// An existing path is not opened; the user only gets a toast.
				Toast.makeText(
						this,
						resources.getString(R.string.explorer_folder)+ path + resources.getString(R.string.exploer_file_exists),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	public void onClickCancel(View view)
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_path);

		context = this;
		resources = MainActivity.resources;
		
		fileList = (ListView) findViewById(R.id.file_save_list);
		pathEdit = (EditText) findViewById(R.id.savepathEdit);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extName = extras.getString("ExtName");
			// Defaults to 0 when the extra is absent.
			exportSelect = extras.getInt("ExportSelect");
		}
		
		// 启动进去， 优先显示 SD卡
		String SDPATH = Environment.getExternalStorageState();
		String initPath = "/";

		if (SDPATH.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			initPath = Environment.getExternalStorageDirectory().toString();
		}
		
		File initDir = new File(initPath);
		// If the start directory is missing, nothing is listed and currentDir stays null.
		if (initDir.exists()) {
			currentDir = initDir;
			currentFiles = initDir.listFiles();
			showFiles(currentFiles);
		}

		// 长按 文件夹
		fileList.setOnItemLongClickListener(new FileLongClickListener(this));
		// 点按 列表项
		fileList.setOnItemClickListener(new FileItemClickListener(this));

		((Button) findViewById(R.id.fle_parentPath))
				.setOnClickListener(new ParentDirClickListener(this));

		((Button) findViewById(R.id.saveBtn))
				.setOnClickListener(new ConfirmPathClickListener(this));

		// 添加 文件夹
		((Button) findViewById(R.id.fle_makeDir))
				.setOnClickListener(new SelectFileClickListener(this));
		((Button) findViewById(R.id.fle_delDir))
				.setOnClickListener(new DeleteFileClickListener(this));

		Toast.makeText(this,
				resources.getString(R.string.explorer_long_in_folder),
				Toast.LENGTH_LONG).show();
	}

}
