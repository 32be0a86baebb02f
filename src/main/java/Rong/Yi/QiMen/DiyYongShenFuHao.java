/*
 * Manages the user's symbol-meaning data: eight ListBoxes of chart symbols, a list of classes, and
 * import and export of class, mark and database files. onCreate fills the symbol lists from
 * resource arrays chosen by the current chart settings and disables every edit button. It wires
 * one shared selection listener to all symbol lists and one shared click listener to all edit
 * buttons. File work goes through FileExplorer and SavePath and comes back in onActivityResult
 * keyed by request code; result code 1 means a path was chosen. hasClassChanged tells
 * OnClickReturn whether to send message 3 to MainActivity.uiHandler.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

public class DiyYongShenFuHao extends Activity {

	ListBox tianShenList;
	ListBox xingList;
	ListBox tianGanList;
	ListBox menList;
	ListBox gongList;
	ListBox diGanList;
	ListBox diShenList;
	ListBox dzList;

	EditText clsNameEdit;
	Button zuHeBakButton;
	Button zuHeRestoreButton;

	Button zuHeAddButton;
	Button zuHeListButton;

	ListBox clsList;

	Button gongEditButton;
	Button ganEditButton;
	Button xingEditButton;
	Button shenEditButton;
	Button menEditButton;
	Button diGanEditButton;
	Button diShenEditButton;
	Button dzEditButton;
	Button clsEditButton;

	Resources resources;

	/**
	 * Path of the system database: request 1 migrates a chosen file into it and request 2 copies
	 * it out.
	 */
	String exportPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
	ProgressBar importProgress;
	/**
	 * Taken once when the activity object is built; onCreate reads panInfoResult.enabled from it.
	 */
	QiMenChart state = MainActivity.qiMenState;

	/**
	 * Holds ClsItem objects from DataManager.listClasses, in the same order as the names shown in
	 * clsList.
	 */
	ArrayList clsItems = new ArrayList();
	
	boolean hasClassChanged = false;
	
	/**
	 * hasClassChanged is assigned, not combined, so each call sets it to the argument. Only
	 * onCreate passes false.
	 */
	private void refreshClsList(boolean hasChanged) {
		clsItems = DataManager.listClasses(true);
		String[] itemList = new String[clsItems.size()];
		for (int i = 0; i < clsItems.size(); i++) {
			itemList[i] = ((ClsItem) clsItems.get(i)).name;
		}
		clsList.setItems(itemList);
		hasClassChanged = hasChanged;
	}

	public void AddClsName(View view) {
		// This local lookup shadows the field of the same name. EditText.length() is the text
		// length, so an empty name only shows a toast.
		EditText clsNameEdit = (EditText) this.findViewById(R.id.clsName);
		if (clsNameEdit.length() > 0) {
			String name = clsNameEdit.getText().toString();
			DataManager.updateClass(this, name, "");
			clsNameEdit.setText("");
			refreshClsList(true);
			
			// Selects the last entry of the refreshed list; ii is -1 only when the list is empty.
			int ii = clsItems.size() - 1;
			if (ii != -1) {
				clsList.setSelectedIndex(ii);
				updateClsEditState();
			}
			
			Toast.makeText(this, resources.getString(R.string.add_cls_ok), Toast.LENGTH_SHORT).show();
		} else {
			String msgStr = resources.getString(R.string.msg_clsnull_alert);
			Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
		}
	}

	public void DelClsName(View view) {
		// Deletes by the name shown in clsList. Afterwards the last class is selected, or the box
		// is cleared when none remain.
		String name = clsList.getText().toString();
		DataManager.deleteClass(name);
		refreshClsList(true);
		int ii = clsItems.size() - 1;
		if (ii != -1) {
			clsList.setSelectedIndex(ii);
		} else {
			clsList.clear();
		}
		updateClsEditState();
	}

	public void EditClsName(View view) {
		Intent intent = new Intent();
		// Uses request 100; a result of 1 refreshes the list and reselects the same index.
		intent.putExtra("ClsName", clsList.getText());
		intent.setClass(this, SaveQiMenClass.class);
		startActivityForResult(intent, 100);
	}

	public void OnClickReturn(View view) {
		if (hasClassChanged) {
			MainActivity.uiHandler.sendEmptyMessage(3);
		}
		finish();
	}

	public void OnClsBatExport(View view) {
		Intent intent = new Intent();
		intent.putExtra("ExtName", "RongXYCls.txt");
		intent.setClass(this, SavePath.class);
		startActivityForResult(intent, 11);
	}

	public void OnClsBatImport(View view) {
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this, FileExplorer.class);
		startActivityForResult(intent, 10);
	}

	public void OnClsList(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ClsListActivity.class);
		startActivity(intent);
		// The list screen is started without a result, so a change is assumed and the main screen
		// is always told on return.
		hasClassChanged = true;
	}

	public void OnClsReadme(View view) {
		// The address is built from QiMenEngine.datePrefix, a fixed help path and a query carrying
		// appTag and yearCode, then handed to the system viewer.
		Uri uri = Uri.parse(QiMenEngine.datePrefix + "Help/ClsReadme?device=android&soft=" + QiMenEngine.appTag + "&ver=" + QiMenEngine.yearCode);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void OnDefaultClsList(View view) {
		Intent intent = new Intent();
		intent.setClass(this, DefaultClsListActivity.class);
		startActivity(intent);
		hasClassChanged = true;
	}

	public void OnXyBatExport(View view) {
		Intent intent = new Intent();
		intent.putExtra("ExtName", "RongXY.txt");
		intent.setClass(this, SavePath.class);
		startActivityForResult(intent, 13);
	}

	public void OnXyBatImport(View view) {
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this, FileExplorer.class);
		startActivityForResult(intent, 12);
	}

	// The combination can be added once at least two symbols are selected
	public final void updateZuHeAddState() {
		// Index 0 of a list is not counted, and dzList is left out, so at most seven lists count.
		// For example, tianGan at 3 and men at 2 give a count of 2 and enable the button, while
		// tianGan alone leaves it disabled.
		int count = 0;
		if (tianShenList.getSelectedIndex() > 0) {
			count++;
		}
		if (xingList.getSelectedIndex() > 0) {
			count++;
		}
		if (tianGanList.getSelectedIndex() > 0) {
			count++;
		}
		if (menList.getSelectedIndex() > 0) {
			count++;
		}
		if (diGanList.getSelectedIndex() > 0) {
			count++;
		}
		if (diShenList.getSelectedIndex() > 0) {
			count++;
		}
		if (gongList.getSelectedIndex() > 0) {
			count++;
		}

		if (count >= 2) {
			zuHeAddButton.setEnabled(true);
		} else {
			zuHeAddButton.setEnabled(false);
		}
	}

	public final void updateClsEditState() {
		// The class edit button is enabled only while clsList shows a non-empty name.
		String str = clsList.getText().toString();
		if (str != null && str.length() > 0) {
			clsEditButton.setEnabled(true);
		} else {
			clsEditButton.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {// 读入数据文件

			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("ImportPath");
				// The chosen file is migrated into the database at exportPath, then the class list
				// is reloaded and the backup flag raised.
				DataManager.migrateDatabaseFile(file, exportPath);
				refreshClsList(true);
				MainActivity.autoBakClsXY = true;
			}

		} else if (requestCode == 2) {// 保存文件路径

			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("returnPath");
				// Copies the whole system database file to the chosen path.
				DataManager.copyFile(exportPath, file);
			}
		} else if (requestCode == 10) {
			// 导入分类数据
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("ImportPath");
				DataManager.importClassFile(file);
				refreshClsList(true);
				MainActivity.autoBakClsXY = true;
			}
		} else if (requestCode == 11) {
			// 导出分类数据
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("returnPath");
				DataManager.exportClassFile(file);
			}
		} else if (requestCode == 12) {
			// 导入用神文件
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("ImportPath");
				// 执行导入动作
				importProgress.setVisibility(View.VISIBLE);
				// Unlike requests 1 and 10, the class list is not reloaded after this import.
				DataManager.importMarkFile(file);
				importProgress.setVisibility(View.GONE);
				MainActivity.autoBakClsXY = true;
			}
		} else if (requestCode == 13) {
			// 导出用神文件
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				String file = bundle.getString("returnPath");
				DataManager.exportMarks(this, file);
			}
		} else if (requestCode == 100) {
			// 编辑分类名称
			if (resultCode == 1) {
				// The index is read before refreshClsList replaces the items, then restored so the
				// edited class stays selected.
				int selectIndex = clsList.getSelectedIndex();
				refreshClsList(true);
				clsList.setSelectedIndex(selectIndex);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongshen);

		resources = MainActivity.resources;

		importProgress = (ProgressBar) this.findViewById(R.id.importXYProgress);

		tianShenList = (ListBox) findViewById(R.id.qimenYongShenTianShenSpinner);
		xingList = (ListBox) findViewById(R.id.qimenYongShenXingSpinner);
		tianGanList = (ListBox) findViewById(R.id.qimenYongShenTianGanSpinner);
		menList = (ListBox) findViewById(R.id.qimenYongShenMenSpinner);
		diGanList = (ListBox) findViewById(R.id.qimenYongShenDiGanSpinner);
		diShenList = (ListBox) findViewById(R.id.qimenYongShenDiShenSpinner);
		gongList = (ListBox) findViewById(R.id.qimenYongShenGongSpinner);
		dzList = (ListBox) findViewById(R.id.qimenYongShenDZSpinner);
		clsList = (ListBox) findViewById(R.id.qimenClsSpinner);
		clsNameEdit = (EditText) findViewById(R.id.clsName);

		shenEditButton = (Button) findViewById(R.id.yongshenShenEdit);
		xingEditButton = (Button) findViewById(R.id.yongshenXingEdit);
		ganEditButton = (Button) findViewById(R.id.yongshenGanEdit);
		menEditButton = (Button) findViewById(R.id.yongshenMenEdit);
		diGanEditButton = (Button) findViewById(R.id.yongshenDiGanEdit);
		diShenEditButton = (Button) findViewById(R.id.yongshenDiShenEdit);
		gongEditButton = (Button) findViewById(R.id.yongshenGongEdit);
		dzEditButton = (Button) findViewById(R.id.yongshenDZEdit);

		zuHeAddButton = (Button) findViewById(R.id.yongshenZuHeAdd);
		zuHeListButton = (Button) findViewById(R.id.yongshenZuHeList);
		zuHeBakButton = (Button) findViewById(R.id.yongshenZuHeBak);
		zuHeRestoreButton = (Button) findViewById(R.id.yongshenZuHeRestore);
		clsEditButton = (Button) findViewById(R.id.qmClsEdit);

		// Pattern 0 uses the Shen arrays and any other pattern the FeiShen arrays. Within each,
		// the Yang variant is used only when the branch or sixth setting is 0 and
		// panInfoResult.enabled is true; otherwise the Yin variant is used. The heaven and earth
		// shen lists get the same array.
		if (QiMenChart.settingsB.pattern == 0) {
			String[] shenList = null;
			if (QiMenChart.settingsC.branchIndex == 0) {
				if (state.panInfoResult.enabled)
					shenList = resources.getStringArray(R.array.arrayQiMenYongShenShenYang);
				else
					shenList = resources.getStringArray(R.array.arrayQiMenYongShenShenYin);
			} else {
				shenList = resources.getStringArray(R.array.arrayQiMenYongShenShenYin);
			}
			tianShenList.setItems(shenList);
			diShenList.setItems(shenList);
		} else {
			String[] shenList = null;
			if (QiMenChart.settingsD.sixth == 0) {
				if (state.panInfoResult.enabled)
					shenList = resources.getStringArray(R.array.arrayQiMenYongShenFeiShenYang);
				else
					shenList = resources.getStringArray(R.array.arrayQiMenYongShenFeiShenYin);
			} else {
				shenList = resources.getStringArray(R.array.arrayQiMenYongShenFeiShenYin);
			}
			tianShenList.setItems(shenList);
			diShenList.setItems(shenList);
		}

		xingList.setItems(resources.getStringArray(R.array.arrayQiMenYongShenXing));
		// This local holds the Gan array and shadows the menList field, which is why the field is
		// reached as this.menList. tianGanList and diGanList share the array.
		String[] menList = resources.getStringArray(R.array.arrayQiMenYongShenGan);
		tianGanList.setItems(menList);
		this.menList.setItems(resources.getStringArray(R.array.arrayQiMenYongShenMen));
		diGanList.setItems(menList);
		gongList.setItems(resources.getStringArray(R.array.arrayQiMenYongShenGong));
		dzList.setItems(resources.getStringArray(R.array.arrayQiMenYongShenDZ));

		// Every list starts at index 0, which updateZuHeAddState counts as nothing, so the add
		// button starts disabled to match.
		tianShenList.setSelectedIndex(0);
		xingList.setSelectedIndex(0);
		tianGanList.setSelectedIndex(0);
		this.menList.setSelectedIndex(0);
		diGanList.setSelectedIndex(0);
		diShenList.setSelectedIndex(0);
		gongList.setSelectedIndex(0);
		dzList.setSelectedIndex(0);
		gongEditButton.setEnabled(false);
		ganEditButton.setEnabled(false);
		xingEditButton.setEnabled(false);
		shenEditButton.setEnabled(false);
		menEditButton.setEnabled(false);
		diGanEditButton.setEnabled(false);
		diShenEditButton.setEnabled(false);
		dzEditButton.setEnabled(false);
		zuHeAddButton.setEnabled(false);

		// One listener instance serves all eight edit buttons, and another serves all eight symbol
		// lists.
		DiyYongShenMarkClickListener markClickListener = new DiyYongShenMarkClickListener(this);
		gongEditButton.setOnClickListener(markClickListener);
		ganEditButton.setOnClickListener(markClickListener);
		xingEditButton.setOnClickListener(markClickListener);
		shenEditButton.setOnClickListener(markClickListener);
		menEditButton.setOnClickListener(markClickListener);
		diGanEditButton.setOnClickListener(markClickListener);
		diShenEditButton.setOnClickListener(markClickListener);
		dzEditButton.setOnClickListener(markClickListener);

		DiyYongShenFuHaoChangeListener ysSelectListener = new DiyYongShenFuHaoChangeListener(this);
		tianShenList.setListener(ysSelectListener);
		xingList.setListener(ysSelectListener);
		tianGanList.setListener(ysSelectListener);
		this.menList.setListener(ysSelectListener);
		diGanList.setListener(ysSelectListener);
		diShenList.setListener(ysSelectListener);
		gongList.setListener(ysSelectListener);
		dzList.setListener(ysSelectListener);

		zuHeAddButton.setOnClickListener(new DiyYongShenSaveClickListener(this));
		zuHeListButton.setOnClickListener(new YongShenListClickListener(this));
		clsList.setListener(new DiyYongShenResetListener(this));
		// Passes false so that opening the screen alone does not send message 3 on return.
		refreshClsList(false);
		clsEditButton.setEnabled(false);

		zuHeBakButton.setOnClickListener(new ExportPathClickListener(this));
		zuHeRestoreButton.setOnClickListener(new ImportPathClickListener(this));
	}
}
