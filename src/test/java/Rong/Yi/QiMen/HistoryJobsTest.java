/*
 * Saves charts from the main screen and manages them in OpenHistory: the paged list, the preview
 * popup, editing, opening a record back onto the chart, deleting, searching with FindHistory,
 * export through SavePath and import through FileExplorer. Each test launches main afresh at time
 * T with external storage mounted. save() fills main's three note fields and saves. openHistory()
 * opens the list and keeps the starting Intent in started, so results can later be passed back to
 * main. menu() picks items of the manager popup; the tests use 0 select all, 1 find, 2 delete
 * ticked, 3 clear all, 4 export and 5 import. records() and marks() read the databases directly,
 * to compare before and after.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Chart history (OpenHistory, HistoryQiPanPopup, FindHistory, SaveHistoryActivity) and SavePath / FileExplorer. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
	/**
	 * Fixed chart time 2023-05-06 10:30, so the date searches below have known answers.
	 */
	static final long T = new SimpleDateTime(2023, 5, 6, 10, 30, 0).getMillis();
	MainActivity main;

	@Before
	public void start() throws Exception {
		// Export and import paths sit under external storage, so it must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The qijutime extra sets the chart shown at start.
		main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime", T), 1500);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void save(String title, String memo, String name) {
		((EditText) main.findViewById(R.id.ju_title_content)).setText(title);
		((EditText) main.findViewById(R.id.ju_mem_content)).setText(memo);
		((EditText) main.findViewById(R.id.ju_name_title_content)).setText(name);
		// Saves the current chart together with the title, memo and name typed above.
		main.OnClickSaveOk(null);
	}

	/**
	 * Request Intent of the open history list, needed by receiveResult to hand OpenHistory's
	 * result back to main.
	 */
	Intent started;

	OpenHistory openHistory() {
		((GridView) main.findViewById(R.id.toolGridView)).performItemClick(null, 2, 2);
		idle();
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenHistory.class.getName(), started.getComponent().getClassName());
		OpenHistory h = Robolectric.buildActivity(OpenHistory.class, started).setup().get();
		idle();
		return h;
	}

	static void menu(OpenHistory h, int item) {
		h.findViewById(R.id.historyManager).performClick();
		assertTrue(h.managerPopup.isShowing());
		// Passes the item position as the id too.
		h.managerPopup.listView.performItemClick(null, item, item);
		idle();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String status(OpenHistory h) {
		// Status line example: "总共16条记录，1/2页，每页15条记录" is the total, current page over page count,
		// and 15 rows per page.
		return h.detailText.getText().toString();
	}

	static List<String> memos(OpenHistory h) {
		ListView lv = h.findViewById(R.id.open_history_listview);
		List<String> memos = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			memos.add(((HistoryViewHolder) lv.getAdapter().getView(i, null, lv).getTag()).detailView.getText().toString());
		return memos;
	}

	static HistoryViewHolder row(OpenHistory h, int i) {
		// Returns the holder of a laid-out row, so later changes to that row are seen through it.
		return (HistoryViewHolder) ((ListView) h.findViewById(R.id.open_history_listview)).getChildAt(i).getTag();
	}

	static String gongLi(android.view.View v) {
		return ((TextView) v.findViewById(R.id.QiMenTitleGongLi)).getText().toString();
	}

	@Test
	public void aSavedChartIsListedPreviewedEditedOpenedAndDeleted() {
		String savedTime = gongLi(main.getWindow().getDecorView());
		save("问事", "备注一", "张三");
		// Moves main off the saved time, so opening the record must bring that time back.
		main.onNextJu(null);
		assertNotEquals(savedTime, gongLi(main.getWindow().getDecorView()));
		OpenHistory h = openHistory();
		assertEquals("总共1条记录，1/1页，每页15条记录", status(h));
		HistoryViewHolder r = row(h, 0);
		// With no other input, the name line adds gender 男, year 1984 and the selected question
		// class.
		assertEquals("张三　男　1984　" + main.leftClsList.getText(), r.nameView.getText().toString());
		assertEquals("问事", r.titleView.getText().toString());

		// The chart icon shows the record's board and notes in the popup; its save edits them.
		r.panButton.performClick();
		idle();
		assertTrue(h.dialog.isShowing());
		// The popup draws the record's own time, not the chart now on main.
		assertEquals(savedTime, gongLi(HistoryQiPanPopup.contentView));
		assertEquals("备注一", h.dialog.juMemEdit.getText().toString());
		h.dialog.juMemEdit.setText("备注二");
		HistoryQiPanPopup.contentView.findViewById(R.id.saveOk).performClick();
		idle();
		// Saving in the popup updates the record and the memo in the list row.
		assertEquals("备注二", r.detailView.getText().toString());
		HistoryQiPanPopup.contentView.findViewById(R.id.historyClose).performClick();
		assertFalse(h.dialog.isShowing());
		r.panButton.performClick();
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with the popup open only closes the popup; OpenHistory stays.
		assertFalse(h.dialog.isShowing() || h.isFinishing());

		// A row tap and the edit icon open SaveHistoryActivity on the record.
		shadowOf((ListView) h.findViewById(R.id.open_history_listview)).performItemClick(0);
		// A row tap opens the record for result, passing its recordId as curID.
		assertEquals(r.recordId, shadowOf(h).getNextStartedActivityForResult().intent.getIntExtra("curID", 0));
		r.editButton.performClick();
		SaveHistoryActivity edit = Robolectric.buildActivity(SaveHistoryActivity.class,
				shadowOf(h).getNextStartedActivity()).setup().get();
		assertEquals("备注二", edit.memoEdit.getText().toString());
		edit.findViewById(R.id.saveClear).performClick();
		// Clear asks for confirmation, then empties the title and memo.
		confirm();
		assertEquals("", edit.titleEdit.getText().toString() + edit.memoEdit.getText());
		edit.titleEdit.setText("问事");
		edit.findViewById(R.id.saveOk).performClick();
		// A title with an empty memo is refused with save_empty_alert and the screen stays open.
		assertEquals(main.getString(R.string.save_empty_alert), ShadowToast.getTextOfLatestToast());
		edit.memoEdit.setText("备注三");
		edit.findViewById(R.id.saveOk).performClick();
		idle();
		assertTrue(edit.isFinishing());
		assertEquals("备注三", r.detailView.getText().toString());

		// Open the ticked record on the main chart: its time and notes come back.
		h.OnClickQiJu(null);
		// Opening with nothing ticked only shows a toast; ticking a row enables the button.
		assertEquals(main.getString(R.string.open_history_record_qiju), ShadowToast.getTextOfLatestToast());
		r.checkBox.setChecked(true);
		assertTrue(h.qiJuButton.isEnabled());
		h.qiJuButton.performClick();
		assertTrue(h.isFinishing());
		// The result is handed back to main on the Intent kept in started.
		shadowOf(main).receiveResult(started, 1, shadowOf(h).getResultIntent());
		idle();
		assertEquals(savedTime, gongLi(main.getWindow().getDecorView()));
		assertEquals("备注三", ((EditText) main.findViewById(R.id.ju_mem_content)).getText().toString());

		// Delete: nothing ticked is refused; select all on the page, then delete after the confirmation.
		h = openHistory();
		menu(h, 2);
		assertEquals(main.getString(R.string.open_history_select_del), ShadowToast.getTextOfLatestToast());
		menu(h, 0);
		menu(h, 2);
		confirm();
		// With no records the status reads page 1 of 0.
		assertEquals("总共0条记录，1/0页，每页15条记录", status(h));
	}

	@Test
	public void theListGoesByPagesAndClearAllEmptiesIt() {
		for (int i = 1; i <= 16; i++)
			save("问" + i, "记" + i, "");
		OpenHistory h = openHistory();
		assertEquals("总共16条记录，1/2页，每页15条记录", status(h));
		List<String> firstPage = memos(h);
		assertEquals(15, firstPage.size());
		h.findViewById(R.id.historyNextPage).performClick();
		idle();
		assertEquals("总共16条记录，2/2页，每页15条记录", status(h));
		assertEquals(1, memos(h).size());
		// The second page's row is not one of the first page's.
		assertFalse(firstPage.contains(memos(h).get(0)));
		h.findViewById(R.id.historyPrevPage).performClick();
		idle();
		assertEquals(firstPage, memos(h));
		menu(h, 3);
		confirm();
		assertEquals("总共0条记录，1/0页，每页15条记录", status(h));
		// A newly opened list also counts 0, so clear-all emptied the database and not only the
		// view.
		assertEquals(0, openHistory().recordCount);
	}

	FindHistory find(OpenHistory h) {
		menu(h, 1);
		return Robolectric.buildActivity(FindHistory.class, shadowOf(h).getNextStartedActivity()).setup().get();
	}

	void returnFound(OpenHistory h, FindHistory f) {
		f.OnClickOk(null);
		// FindHistory's result comes back under request code 1 and reloads the list with the
		// matches.
		h.onActivityResult(1, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		idle();
	}

	@Test
	public void aSearchFindsOnlyTheMatchingRecords() {
		save("问财", "备注甲", "张三");
		save("问病", "备注乙", "李四");
		save("问财运", "备注丙", "王五");
		OpenHistory h = openHistory();
		FindHistory f = find(h);
		f.typeGroup.check(R.id.openhistory_findwhere);
		f.whereGroup.check(R.id.openhistory_from_name);
		assertEquals(android.view.View.VISIBLE, f.nameEdit.getVisibility());
		f.nameEdit.setText("李");
		returnFound(h, f);
		// A name search matches part of a name, so 李 finds one record.
		assertEquals(List.of("备注乙"), memos(h));

		f = find(h);
		f.typeGroup.check(R.id.openhistory_findwhere);
		f.whereGroup.check(R.id.openhistory_from_title);
		f.titleEdit.setText("财");
		returnFound(h, f);
		// 财 matches both titles that contain it; the list is newest first, so the third save comes
		// before the first.
		assertEquals(List.of("备注丙", "备注甲"), memos(h));

		// The charts are all of 2023-05-06: a range of that day finds all, the next day none.
		f = find(h);
		f.typeGroup.check(R.id.openhistory_findwhere);
		f.whereGroup.check(R.id.openhistory_from_date);
		// Year index 123 is 2023 counting from 1900 and month index 4 is May; the begin day index
		// 6 is one day after the end day index 5.
		f.beginYearBox.setSelectedIndex(123);
		f.beginMonthBox.setSelectedIndex(4);
		f.beginDayBox.setSelectedIndex(6);
		f.endYearBox.setSelectedIndex(123);
		f.endMonthBox.setSelectedIndex(4);
		f.endDayBox.setSelectedIndex(5);
		f.OnClickOk(null);
		// A begin after the end is refused with a toast, and FindHistory stays open.
		assertEquals(main.getString(R.string.findju_tip_endtime_da_begintime), ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		// Begin and end both at index 5 make a range of the charts' own day.
		f.beginDayBox.setSelectedIndex(5);
		returnFound(h, f);

		assertEquals(3, memos(h).size());
		f = find(h);
		f.typeGroup.check(R.id.openhistory_findwhere);
		f.whereGroup.check(R.id.openhistory_from_date);
		f.beginYearBox.setSelectedIndex(123);
		f.beginMonthBox.setSelectedIndex(4);
		f.beginDayBox.setSelectedIndex(6);
		// Only the begin date is moved to the following day, so no chart falls in the range.
		returnFound(h, f);
		assertEquals(0, memos(h).size());

		f = find(h);
		// A search left as it opens returns all three records.
		returnFound(h, f);
		assertEquals(3, memos(h).size());
	}

	@Test
	public void aChartSavedWithTheSecondCountyLoadsBackWithIt() {
		SelectTimeQiJu s = ChartJobs.tool(main, 0, SelectTimeQiJu.class);
		// Picks the second province and its second county, so the saved chart carries a county
		// other than the first.
		ChartJobs.pick(s.shenList, 1);
		ChartJobs.pick(s.xianList, 1);
		s.OnClickOk(null);
		ChartJobs.back(main, 0, s);
		save("问事", "备注", "");
		s = ChartJobs.tool(main, 0, SelectTimeQiJu.class);
		// Switches main to the first county before opening history, so the record must supply its
		// own place.
		ChartJobs.pick(s.xianList, 0);
		s.OnClickOk(null);
		ChartJobs.back(main, 0, s);
		assertEquals("地址：天津　天津　117.20度", ChartJobs.line(main, R.id.QiMenTitleAddress));
		OpenHistory h = openHistory();
		row(h, 0).panButton.performClick();
		idle();
		String tangGu = "地址：天津　塘沽　117.65度";
		// Both the preview and the reopened chart use the record's 塘沽 at 117.65 degrees, not
		// main's current place.
		assertEquals(tangGu, ((TextView) HistoryQiPanPopup.contentView.findViewById(R.id.QiMenTitleAddress)).getText().toString());
		row(h, 0).checkBox.setChecked(true);
		h.qiJuButton.performClick();
		shadowOf(main).receiveResult(started, 1, shadowOf(h).getResultIntent());
		idle();
		assertEquals(tangGu, ChartJobs.line(main, R.id.QiMenTitleAddress));
	}

	@Test
	public void theEndDayListFollowsItsMonth() {
		FindHistory f = find(openHistory());
		// Index 124 with month index 1 is February 2024, a leap year with 29 days; 2023 with month
		// index 3 is April, with 30.
		ChartJobs.pick(f.beginYearBox, 124);
		ChartJobs.pick(f.beginMonthBox, 1);
		ChartJobs.pick(f.endYearBox, 123);
		ChartJobs.pick(f.endMonthBox, 3);
		assertEquals(29, f.beginDayBox.getItemCount());
		assertEquals(30, f.endDayBox.getItemCount());
	}

	static List<String> records() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongyiqm.db", null, 0);
		// Rows are read in save order and from column 1 on, leaving out the first column, so
		// re-imported records compare equal.
		Cursor c = db.rawQuery("select * from qmju order by savetime", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			StringBuilder s = new StringBuilder();
			for (int i = 1; i < c.getColumnCount(); i++)
				s.append(c.getString(i)).append('|');
			rows.add(s.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	String export(OpenHistory h, int type) {
		menu(h, 4);
		// Export type 0 writes a .dat file and type 1 an HTML report; each asks for confirmation,
		// then SavePath picks the path.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, type, type);
		confirm();
		Intent request = shadowOf(h).getNextStartedActivityForResult().intent;
		SavePath s = Robolectric.buildActivity(SavePath.class, request).setup().get();
		// SavePath opens with a hint toast about long presses on folders.
		assertEquals(main.getString(R.string.explorer_long_in_folder), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.saveBtn).performClick();
		// SavePath's result goes back under request code 2; its returnPath extra is the written
		// file.
		h.onActivityResult(2, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		return shadowOf(s).getResultIntent().getStringExtra("returnPath");
	}

	@Test
	public void anExportThenImportIntoAnEmptyDatabaseGivesTheSameRecords() throws Exception {
		save("问财", "备注甲", "张三");
		main.onNextJu(null);
		save("问病", "备注乙", "李四");
		List<String> before = records();
		OpenHistory h = openHistory();
		String dat = export(h, 0);
		// The default .dat path sits in the RongQM folder of external storage.
		assertTrue(dat, dat.startsWith(Environment.getExternalStorageDirectory() + "/RongQM") && dat.endsWith(".dat"));
		String html = export(h, 1);
		// The HTML report is written in GBK and holds the memos and names of the records.
		String report = new String(java.nio.file.Files.readAllBytes(new File(html).toPath()), "GBK");
		assertTrue(report.contains("备注甲") && report.contains("李四"));

		menu(h, 3);
		confirm();
		// Clear-all leaves the database empty before the import.
		assertEquals(0, records().size());
		// Menu item 5 asks for confirmation, then opens FileExplorer to pick the import file.
		menu(h, 5);
		confirm();
		Intent request = shadowOf(h).getNextStartedActivityForResult().intent;
		FileExplorer x = Robolectric.buildActivity(FileExplorer.class, request).setup().get();
		idle();
		x.findViewById(R.id.fileReg).performClick();
		// Import with no file selected is refused.
		assertEquals(main.getString(R.string.explorer_tip_no_selectfile), ShadowToast.getTextOfLatestToast());
		shadowOf(x.fileList).performItemClick(java.util.Arrays.asList(x.currentFiles).indexOf(new File(dat)));
		x.findViewById(R.id.fileReg).performClick();
		h.onActivityResult(3, shadowOf(x).getResultCode(), shadowOf(x).getResultIntent());
		idle();
		// The imported rows equal the exported ones in every column after the first.
		assertEquals(before, records());
		// The list reloads after the import, newest first.
		assertEquals(List.of("备注乙", "备注甲"), memos(h));
	}

	/** The HTML export reads the records on its own; the list shown keeps drawing its rows afterwards. */
	@Test
	public void theListStillDrawsItsRowsAfterAnHtmlExport() throws Exception {
		save("问事", "备注一", "张三");
		OpenHistory h = openHistory();
		assertTrue(new File(export(h, 1)).exists());
		assertEquals(List.of("备注一"), memos(h));
		ListView lv = h.findViewById(R.id.open_history_listview);
		lv.requestLayout();
		idle();
		// The row redrawn after the report still has its data.
		assertTrue(row(h, 0).nameView.getText().toString().startsWith("张三"));
	}

	@Test
	public void savePathMakesAFolderAndDeletesAFileAndFileExplorerBrowsesIt() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		SavePath s = Robolectric.buildActivity(SavePath.class,
				new Intent().putExtra("ExtName", "a.txt")).setup().get();
		// The path field starts at the storage root plus the ExtName file name.
		assertEquals(root.getCanonicalPath() + "/a.txt", s.pathEdit.getText().toString());
		s.findViewById(R.id.fle_makeDir).performClick();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.getFolderName)).setText("备份");
		// The new folder becomes the current folder, and the path field follows it.
		confirm();
		File dir = new File(root, "备份");
		assertTrue(dir.isDirectory());
		assertEquals(dir.getCanonicalPath() + "/a.txt", s.pathEdit.getText().toString());
		assertTrue(new File(dir, "old.dat").createNewFile());
		s.findViewById(R.id.fle_parentPath).performClick();
		// Delete with nothing selected is refused with a toast.
		s.findViewById(R.id.fle_delDir).performClick();
		assertEquals(main.getString(R.string.explorer_select_del_item), ShadowToast.getTextOfLatestToast());
		idle();
		int pos = java.util.Arrays.asList(s.currentFiles).indexOf(dir);
		// A long press on the folder enters it; its one file old.dat is then the only entry.
		s.fileList.getOnItemLongClickListener().onItemLongClick(s.fileList, s.fileList.getChildAt(pos), pos, pos);
		idle();
		assertEquals(1, s.currentFiles.length);
		shadowOf(s.fileList).performItemClick(0);
		s.findViewById(R.id.fle_delDir).performClick();
		// Deleting the selected file asks for confirmation first.
		confirm();
		assertFalse(new File(dir, "old.dat").exists());

		// The SelectImport flag opens the explorer for picking a file to import.
		FileExplorer x = Robolectric.buildActivity(FileExplorer.class, new Intent().putExtra("SelectImport", 1)).setup().get();
		idle();
		shadowOf(x.fileList).performItemClick(java.util.Arrays.asList(x.currentFiles).indexOf(dir));
		// Entering a folder with no files is refused with a toast, and the explorer stays at the
		// root.
		assertEquals(main.getString(R.string.explorer_path_no_files), ShadowToast.getTextOfLatestToast());
		assertEquals(root, x.currentDir);
		assertTrue(new File(dir, "b.dat").createNewFile());
		shadowOf(x.fileList).performItemClick(java.util.Arrays.asList(x.currentFiles).indexOf(dir));
		// Once the folder holds b.dat it can be entered.
		assertEquals(dir, x.currentDir);
		x.findViewById(R.id.fileReg).performClick();
		// Entering a folder selects no file, so import is still refused and the explorer stays
		// open.
		assertEquals(main.getString(R.string.explorer_tip_no_selectfile), ShadowToast.getTextOfLatestToast());
		assertFalse(x.isFinishing());
	}

	@Test
	public void aWrongPasswordKeepsTheListClosed() {
		// With a password saved, opening the history list asks for it first.
		QiMenEngine.savePassword("1234");
		((GridView) main.findViewById(R.id.toolGridView)).performItemClick(null, 2, 2);
		idle();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.enterPass)).setText("0000");
		confirm();
		assertEquals(main.getString(R.string.pass_error), ShadowToast.getTextOfLatestToast());
		// A wrong password shows pass_error and starts nothing; the right one opens OpenHistory.
		assertNull(shadowOf(main).getNextStartedActivity());
		((GridView) main.findViewById(R.id.toolGridView)).performItemClick(null, 2, 2);
		idle();
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.enterPass)).setText("1234");
		confirm();
		assertEquals(OpenHistory.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static List<String> marks() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongys.db", null, 0);
		// The XY marks live in table qmxy of rongys.db; these columns make up a mark.
		Cursor c = db.rawQuery("select enable,markdata,markdata2,aliasname,xytext from qmxy", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext())
			rows.add(c.getInt(0) + "|" + c.getInt(1) + "|" + c.getInt(2) + "|" + c.getString(3) + "|" + c.getString(4));
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void theMarksFileExportedImportsBackToTheSameMarks() throws Exception {
		File in = new File(Environment.getExternalStorageDirectory(), "xy.txt");
		// A GBK text file of three lines, which the import below turns into two rows.
		java.nio.file.Files.write(in.toPath(), "{天符+开=吉}甲\r\n乙\r\n[天勾]丙\r\n".getBytes("GBK"));
		DiyYongShenFuHao fuHao = Robolectric.buildActivity(DiyYongShenFuHao.class).setup().get();
		// Request code 12 imports from ImportPath; code 13 exports to returnPath, both with result
		// code 1.
		fuHao.onActivityResult(12, 1, new Intent().putExtra("ImportPath", in.getPath()));
		List<String> imported = marks();
		assertEquals(2, imported.size());
		String out = new File(Environment.getExternalStorageDirectory(), "RongXY.txt").getPath();
		fuHao.onActivityResult(13, 1, new Intent().putExtra("returnPath", out));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongys.db", null, 0);
		// Empties the table so that the import of the exported file must recreate the same marks.
		db.execSQL("delete from qmxy");
		db.close();
		fuHao.onActivityResult(12, 1, new Intent().putExtra("ImportPath", out));
		assertEquals(imported, marks());
	}
}
