/*
 * Drives DiyYongShenFuHao, reached from the options popup, with its own versions of the chart
 * helpers. launch starts MainActivity through AppLauncher at a fixed epoch time. clickOption taps
 * tool-bar item 3 and then general option 3. follow builds whichever screen was last started,
 * after checking its class. click finds a view by the text of a string resource. rows, sql and
 * meaning work on rongys.db under MainActivity.dataDir directly, and answer replies to file
 * pickers with result 1 and a path extra.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** DiyYongShenFuHao from the options popup: symbols, classes, backup, export and import, return. */
@RunWith(RobolectricTestRunner.class)
public class DiyYongShenJobsTest {
	/**
	 * Static and reassigned by every launch, so each test works on the activity its own launch
	 * built.
	 */
	static MainActivity main;

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// A fixed chart time, so every test sees the same palaces.
		return main = AppLauncher.launch(intent.putExtra("qijutime", 1707040800000L), 100);
	}

	/** The launcher's start, tool bar #3, options general #3. */
	static DiyYongShenFuHao open() throws Exception {
		launch();
		clickOption();
		return follow(main, DiyYongShenFuHao.class);
	}

	static void clickOption() {
		// The popup read next is the one tool-bar item 3 shows. Each tap is followed by idle so
		// its posted work runs first.
		main.toolGridView.performItemClick(main.toolGridView.getChildAt(3), 3, 3);
		idle();
		GridView grid = main.moreMenuPopup.getContentView().findViewById(R.id.option_grid_gen);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		idle();
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if another screen was started; if nothing was started, next is null and this
		// throws.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void pick(ListBox box, int index) {
		// Unlike ChartJobs.pick, this taps the row without opening the list first.
		box.listView.performItemClick(null, index, index);
		idle();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Clicks the view showing this text, as a user would. */
	static void click(Activity a, int textId) {
		// The label is the assertion message, so a failure names the missing text.
		assertTrue(str(textId), clickText(a.getWindow().getDecorView(), str(textId)));
		idle();
	}

	private static boolean clickText(View v, String text) {
		// Depth-first, the first matching view in child order is clicked. performClick returns
		// false when no click listener ran, and then the search goes on to later views.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** The request the screen sent, answered with result 1 and one path extra. */
	static IntentForResult answer(Activity a, Class<?> picker, String key, File file) {
		IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(picker.getName(), sent.intent.getComponent().getClassName());
		// receiveResult delivers result 1 and the path under key to the screen's onActivityResult,
		// with the request code the screen used.
		shadowOf(a).receiveResult(sent.intent, 1, new Intent().putExtra(key, file.getPath()));
		return sent;
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	static List<String> rows(String sql) {
		// Flag 0 opens read-write without creating, so the program must already have made
		// rongys.db.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongys.db", null, 0);
		List<String> rows = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.append(c.getString(i)).append('|');
				rows.add(row.toString());
			}
		}
		db.close();
		return rows;
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongys.db", null, 0);
		db.execSQL(sql, args);
		db.close();
	}

	/** A meaning row as the program saves one (its insert makes the table when missing). */
	static void meaning(int code, int code2, String alias, String text) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongys.db", null, 0);
		DataManager.insertYongShen(db, 1, code, code2, alias, text);
		db.close();
	}

	static void addClass(DiyYongShenFuHao fh, String name) {
		fh.clsNameEdit.setText(name);
		// Adding goes through the visible add label, as a user would.
		click(fh, R.string.ly_ys_cls_add);
	}

	@Test
	public void aSetPasswordIsAskedBeforeTheScreenOpens() throws Exception {
		launch();
		QiMenEngine.savePassword("7");
		// The wrong password "8" comes first. It shows pass_error and opens nothing; then "7"
		// opens the screen, and the toast read afterwards is still the one the wrong entry left.
		for (String pass : new String[] { "8", "7" }) {
			clickOption();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.enterPass)).setText(pass);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals(str(R.string.pass_error), ShadowToast.getTextOfLatestToast());
		follow(main, DiyYongShenFuHao.class);
	}

	@Test
	public void aSymbolsMeaningShowsOnTheMainPanelAndInKeYing() throws Exception {
		DiyYongShenFuHao fh = open();
		int star = MainActivity.qiMenState.gongs[0].starIndex;
		// The edit button stays disabled until a star is picked; list position star + 1 picks the
		// star of gongs[0].
		assertFalse(fh.xingEditButton.isEnabled());
		pick(fh.xingList, star + 1);
		fh.xingEditButton.performClick();
		DiyYongShenEdit edit = follow(fh, DiyYongShenEdit.class);
		// markData is 0x21 plus the star index, and the title is that star's name.
		assertEquals(0x21 + star, edit.markData);
		assertEquals(QiMenChart.qimenju9XNames[star], edit.titleText.getText().toString());
		edit.textEdit.setText("宜求医");
		click(edit, R.string.btnok);

		// Picking list entry 1 makes the main panel show the saved meaning.
		pick(MainActivity.gongList, 1);
		View panel = MainActivity.mainView.findViewById(R.id.keyinLayout);
		assertTrue(((TextView) panel.findViewById(R.id.yongshenDiy_9Xin)).getText().toString().endsWith("宜求医"));
		int position = 0;
		// Finds the grid position whose palace index is 0, the palace whose star was edited.
		while (MainActivity.gongIndexMap[position] != 0)
			position++;
		main.gridView9Gong.performItemClick(null, position, position);
		KeYing keYing = follow(main, KeYing.class);
		assertTrue(((TextView) keYing.findViewById(R.id.yongshenDiy_9Xin)).getText().toString().endsWith("宜求医"));
	}

	@Test
	public void twoSymbolsMakeACombinationToEdit() throws Exception {
		DiyYongShenFuHao fh = open();
		pick(fh.xingList, 1);
		// Adding a combination needs a pick in both lists; one pick is not enough.
		assertFalse(fh.zuHeAddButton.isEnabled());
		pick(fh.menList, 2);
		fh.zuHeAddButton.performClick();
		DiyYongShenEdit edit = follow(fh, DiyYongShenEdit.class);
		// The combination's two codes and title "(xy_zhuang)蓬+生" are fixed by the two picks.
		assertEquals(0x40102000, edit.markData);
		assertEquals(0x12, edit.markData2);
		assertEquals("(" + str(R.string.xy_zhuang) + ")蓬+生", edit.titleText.getText().toString());
	}

	/** The symbols screen with the 飞盘 option set. */
	static DiyYongShenFuHao openFei() throws Exception {
		// Committed before open so the launch reads PP_iPPSelect as 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("PP_iPPSelect", 1).commit();
		return open();
	}

	@Test
	public void aFeiPanDoorMeaningIsNamedInKeYingAsTheChartDrawsIt() throws Exception {
		DiyYongShenFuHao fh = openFei();
		pick(fh.menList, 2);
		fh.menEditButton.performClick();
		DiyYongShenEdit edit = follow(fh, DiyYongShenEdit.class);
		edit.textEdit.setText("宜求财");
		click(edit, R.string.btnok);
		// Gives the chart time to redraw after the meaning is saved, before its palaces are read.
		AppLauncher.runLooper(1500);
		int position = 0;
		// Scans the palaces for the one whose door reads 生门, since its place depends on how the
		// chart is drawn.
		while (!"生门".equals(((TextView) main.gridView9Gong.getChildAt(position).findViewById(R.id.Men)).getText().toString()))
			position++;
		main.gridView9Gong.performItemClick(null, position, position);
		KeYing keYing = follow(main, KeYing.class);
		assertEquals("[ 生门 ]：宜求财", ((TextView) keYing.findViewById(R.id.yongshenDiy_8Men)).getText().toString());
	}

	@Test
	public void aFeiPanCombinationIsNamedByItsDoor() throws Exception {
		DiyYongShenFuHao fh = openFei();
		pick(fh.xingList, 3);
		pick(fh.menList, 8);
		fh.zuHeAddButton.performClick();
		// With PP_iPPSelect 1 the title is prefixed by xy_fei instead of xy_zhuang.
		assertEquals("(" + str(R.string.xy_fei) + ")冲+开", follow(fh, DiyYongShenEdit.class).titleText.getText().toString());
	}

	@Test
	public void theListButtonOpensTheMeaningList() throws Exception {
		DiyYongShenFuHao fh = open();
		fh.zuHeListButton.performClick();
		follow(fh, YongShenListActivity.class);
	}

	@Test
	public void aClassIsAddedOnlyWithAName() throws Exception {
		DiyYongShenFuHao fh = open();
		// An empty name gives msg_clsnull_alert. A name gives add_cls_ok, is selected and enables
		// edit.
		addClass(fh, "");
		assertEquals(str(R.string.msg_clsnull_alert), ShadowToast.getTextOfLatestToast());
		addClass(fh, "求职");
		assertEquals(str(R.string.add_cls_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("求职", fh.clsList.getText());
		assertTrue(fh.clsEditButton.isEnabled());
	}

	@Test
	public void theSelectedClassIsDeleted() throws Exception {
		DiyYongShenFuHao fh = open();
		addClass(fh, "求职");
		click(fh, R.string.btnDel);
		// The table is empty, yet the list keeps one entry that is not stored in qmclass; later
		// counts are always the class rows plus one.
		assertEquals(0, rows("select * from qmclass").size());
		assertEquals(1, fh.clsList.getItemCount());
	}

	@Test
	public void theSelectedClassIsEditedAndTheListReloaded() throws Exception {
		DiyYongShenFuHao fh = open();
		addClass(fh, "求职");
		fh.clsEditButton.performClick();
		IntentForResult sent = shadowOf(fh).getNextStartedActivityForResult();
		// Edit starts SaveQiMenClass with request 100. Its result is passed back through
		// receiveResult, which reloads the list with the new name.
		assertEquals(100, sent.requestCode);
		SaveQiMenClass edit = Robolectric.buildActivity(SaveQiMenClass.class, sent.intent).setup().get();
		edit.clsNameEdit.setText("求官");
		click(edit, R.string.btnok);
		shadowOf(fh).receiveResult(sent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("求官", fh.clsList.getText());
	}

	@Test
	public void theClassListAndTheBuiltInClassesOpen() throws Exception {
		DiyYongShenFuHao fh = open();
		click(fh, R.string.ly_ys_cls_list);
		follow(fh, ClsListActivity.class);
		click(fh, R.string.ly_ys_cls_default);
		follow(fh, DefaultClsListActivity.class);
	}

	@Test
	public void theClassHelpPageOpensInTheBrowser() throws Exception {
		DiyYongShenFuHao fh = open();
		click(fh, R.string.ly_ys_cls_readme);
		Intent view = shadowOf(fh).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The help page opens in an external view Intent whose address starts with datePrefix and
		// carries the device, app and version query.
		assertTrue(view.getDataString(), view.getDataString().startsWith(QiMenEngine.datePrefix + "Help/ClsReadme?device=android&soft=Rong.Yi.QiMen&ver="));
	}

	@Test
	public void theWholeDatabaseIsBackedUpAndRestored() throws Exception {
		DiyYongShenFuHao fh = open();
		addClass(fh, "求职");
		File bak = file("RongXYBak.dat");
		fh.zuHeBakButton.performClick();
		// The backup asks SavePath for "RongXYBak.dat". The class added after it is gone once the
		// file is restored, because the whole database is replaced.
		assertEquals("RongXYBak.dat", answer(fh, SavePath.class, "returnPath", bak).intent.getStringExtra("ExtName"));
		addClass(fh, "求官");
		fh.zuHeRestoreButton.performClick();
		answer(fh, FileExplorer.class, "ImportPath", bak);
		assertEquals(List.of("求职|"), rows("select clsname from qmclass"));
		assertEquals(2, fh.clsList.getItemCount());
	}

	@Test
	public void classesExportedThenImportedGiveTheSameRows() throws Exception {
		DiyYongShenFuHao fh = open();
		// One class text contains "\r\n", so the export and import must keep line breaks inside a
		// field.
		sql("insert into qmclass values(null,'求职','先看开门\r\n再看日干')");
		sql("insert into qmclass values(null,'求财','生门')");
		List<String> before = rows("select clsname,clstext from qmclass");
		assertEquals(2, before.size());
		File out = file("RongXYCls.txt");
		click(fh, R.string.ly_ys_cls_export);
		assertEquals("RongXYCls.txt", answer(fh, SavePath.class, "returnPath", out).intent.getStringExtra("ExtName"));
		sql("delete from qmclass");
		click(fh, R.string.ly_ys_cls_import);
		answer(fh, FileExplorer.class, "ImportPath", out);
		assertEquals(before, rows("select clsname,clstext from qmclass"));
		assertEquals(3, fh.clsList.getItemCount());
	}

	@Test
	public void meaningsExportedThenImportedGiveTheSameRows() throws Exception {
		DiyYongShenFuHao fh = open();
		// Codes with the top bit set (negative as int) and a text with a line break must survive
		// the export and import unchanged.
		meaning(0x23, 0x11, "", "冲");
		meaning(0x40102000, 0x12, "蓬生", "蓬与生\r\n两行");
		meaning(0x80000015, 0x21, "", "飞勾");
		meaning(0xC1300900, 0x22, "组", "符戊景地丙");
		List<String> before = rows("select enable,markdata,markdata2,aliasname,xytext from qmxy");
		assertEquals(4, before.size());
		File out = file("RongXY.txt");
		click(fh, R.string.ly_ys_xy_export);
		assertEquals("RongXY.txt", answer(fh, SavePath.class, "returnPath", out).intent.getStringExtra("ExtName"));
		sql("delete from qmxy");
		click(fh, R.string.ly_ys_xy_import);
		answer(fh, FileExplorer.class, "ImportPath", out);
		assertEquals(before, rows("select enable,markdata,markdata2,aliasname,xytext from qmxy"));
	}

	@Test
	public void returningAfterAClassChangeReloadsTheMainClassList() throws Exception {
		DiyYongShenFuHao fh = open();
		addClass(fh, "求职");
		// Returning finishes the screen and reloads the main class list, where the new class sits
		// at index 1.
		click(fh, R.string.ly_return);
		assertTrue(fh.isFinishing());
		assertEquals(1, MainActivity.leftClsList.indexOf("求职"));
	}
}
