/*
 * Drives the question-class screens through Robolectric, starting each time from the launcher
 * screen that open() returns. Each test seeds the qmclass table, opens the class list or class
 * editor, acts on its buttons and rows, and then checks both the widgets and the table. The list
 * is filled only after rows are inserted, so the seeding in list() must come before its click. The
 * built-in class picker is checked through the defaultClass table and the main screen's left class
 * list.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.DiyYongShenJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ClsListActivity, SaveQiMenClass and DefaultClsListActivity, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class QiMenClassJobsTest {
	/**
	 * The import and export tests encode file bytes with this charset, so the text compares equal
	 * only when the code under test reads and writes GBK as well.
	 */
	static final Charset GBK = Charset.forName("GBK");

	/**
	 * Each name gets a row whose text is the name plus 说明, with a null first column. Inserting
	 * happens before the list opens, so the list can show the rows. With no names the list starts
	 * empty.
	 */
	static ClsListActivity list(String... names) throws Exception {
		DiyYongShenFuHao fh = open();
		for (String name : names)
			sql("insert into qmclass values(null,?,?)", name, name + "说明");
		click(fh, R.string.ly_ys_cls_list);
		return follow(fh, ClsListActivity.class);
	}

	/**
	 * Idles the main looper first, so that counts and child views reflect the latest reload after
	 * a click or a delete.
	 */
	static ListView rowsOf(ClsListActivity list) {
		idle();
		return list.clsListView;
	}

	/** The edit of the class named 求职, opened from its row. */
	static SaveQiMenClass editFromRow() throws Exception {
		ClsListActivity list = list("求职");
		// Clicks the first visible row at position 0, which is the only row that list("求职")
		// creates.
		rowsOf(list).performItemClick(list.clsListView.getChildAt(0), 0, 0);
		return follow(list, SaveQiMenClass.class);
	}

	/**
	 * Sixteen rows is one more than the 15-row page, so the list spans two pages with one row on
	 * the second.
	 */
	static String[] sixteen() {
		String[] names = new String[16];
		for (int i = 0; i < 16; i++)
			names[i] = "类" + i;
		return names;
	}

	@Test
	public void theClassListTurnsItsPages() throws Exception {
		ClsListActivity list = list(sixteen());
		// 16 rows at 15 per page give 2 pages, and the list opens on page 1.
		assertEquals("总共16条记录，1/2页，每页15条记录", list.statusText.getText().toString());
		assertEquals(15, rowsOf(list).getCount());
		click(list, R.string.ly_next_page);
		// The second page holds 16 - 15 = 1 row.
		assertEquals(1, rowsOf(list).getCount());
		click(list, R.string.ly_prev_page);
		assertEquals(15, rowsOf(list).getCount());
	}

	@Test
	public void aRowOpensItsClassWithNameAndText() throws Exception {
		SaveQiMenClass edit = editFromRow();
		assertEquals("求职", edit.clsNameEdit.getText().toString());
		assertEquals("求职说明", edit.clsTextEdit.getText().toString());
	}

	@Test
	public void thePickedClassIsDeletedAfterConfirming() throws Exception {
		ClsListActivity list = list("求职", "求财");
		// With no row picked, delete only shows a toast and removes nothing.
		list.deleteButton.performClick();
		assertEquals(str(R.string.zhuhe_select_del_item), ShadowToast.getTextOfLatestToast());
		((RadioButton) ((ViewGroup) rowsOf(list).getChildAt(0)).getChildAt(0)).setChecked(true);
		// The radio button is the first child of the row's view group. With it ticked, delete asks
		// for confirmation, and confirm() accepts.
		list.deleteButton.performClick();
		confirm();
		// Only 求财 is left, so the first row was 求职, the first row inserted.
		assertEquals(List.of("求财|"), rows("select clsname from qmclass"));
		assertEquals(1, rowsOf(list).getCount());
	}

	@Test
	public void deletingOnTheSecondPageShowsTheFirstPage() throws Exception {
		ClsListActivity list = list(sixteen());
		click(list, R.string.ly_next_page);
		((RadioButton) ((ViewGroup) rowsOf(list).getChildAt(0)).getChildAt(0)).setChecked(true);
		list.deleteButton.performClick();
		confirm();
		// Removing the lone row of page 2 leaves 15 rows, which fit one page, so the list falls
		// back to page 1.
		assertEquals("总共15条记录，1/1页，每页15条记录", list.statusText.getText().toString());
		assertEquals(15, rowsOf(list).getCount());
	}

	@Test
	public void allClassesAreClearedAfterConfirming() throws Exception {
		ClsListActivity list = list(sixteen());
		click(list, R.string.ly_next_page);
		list.clearButton.performClick();
		confirm();
		assertEquals(0, rows("select * from qmclass").size());
		assertEquals(0, rowsOf(list).getCount());
		// With no rows left, the status reads page 1 of 0 pages.
		assertEquals("总共0条记录，1/0页，每页15条记录", list.statusText.getText().toString());
	}

	@Test
	public void returnClosesTheClassList() throws Exception {
		ClsListActivity list = list();
		click(list, R.string.ly_return);
		assertTrue(list.isFinishing());
	}

	@Test
	public void okSavesTheEditedClass() throws Exception {
		SaveQiMenClass edit = editFromRow();
		edit.clsNameEdit.setText("求官");
		edit.clsTextEdit.setText("看开门");
		click(edit, R.string.btnok);
		assertEquals(str(R.string.save_cls_ok), ShadowToast.getTextOfLatestToast());
		// Saving sets result code 1 for the screen that started the editor.
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals(List.of("求官|看开门|"), rows("select clsname,clstext from qmclass"));
	}

	@Test
	public void aNewClassIsSavedOnlyWithNameAndText() throws Exception {
		DiyYongShenFuHao fh = open();
		// A class is picked from the main screen's class list first, and then its edit button
		// opens a new editor.
		pick(fh.clsList, 0);
		// The first pass leaves the text empty and the second fills it in. The table ends with one
		// row, so the empty-text pass adds nothing.
		for (String text : new String[] { "", "看生门" }) {
			fh.clsEditButton.performClick();
			SaveQiMenClass edit = follow(fh, SaveQiMenClass.class);
			edit.clsNameEdit.setText("求财");
			edit.clsTextEdit.setText(text);
			click(edit, R.string.btnok);
			assertEquals(str(R.string.save_cls_ok), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(List.of("求财|看生门|"), rows("select clsname,clstext from qmclass"));
	}

	@Test
	public void theClassTextIsImportedFromAFile() throws Exception {
		SaveQiMenClass edit = editFromRow();
		File in = file("cls.txt");
		Files.write(in.toPath(), "先看值符".getBytes(GBK));
		click(edit, R.string.ly_import);
		answer(edit, FileExplorer.class, "ImportPath", in);
		// The imported line comes back with a trailing CRLF added.
		assertEquals("先看值符\r\n", edit.clsTextEdit.getText().toString());
	}

	@Test
	public void theClassTextIsExportedToAFile() throws Exception {
		SaveQiMenClass edit = editFromRow();
		File out = file("cls.txt");
		click(edit, R.string.ly_export);
		// The suggested file name is the class name plus .txt, and the file holds the text with no
		// line ending added.
		assertEquals("求职.txt", answer(edit, SavePath.class, "returnPath", out).intent.getStringExtra("ExtName"));
		assertEquals("求职说明", new String(Files.readAllBytes(out.toPath()), GBK));
	}

	@Test
	public void cancelLeavesTheClassAsItWas() throws Exception {
		SaveQiMenClass edit = editFromRow();
		edit.clsTextEdit.setText("改");
		click(edit, R.string.cancel);
		assertTrue(edit.isFinishing());
		// The stored text is unchanged, so cancel writes nothing.
		assertEquals(List.of("求职说明|"), rows("select clstext from qmclass"));
	}

	@Test
	public void builtInClassesTickedAreSavedAndListedOnTheMainScreen() throws Exception {
		DiyYongShenFuHao fh = open();
		click(fh, R.string.ly_ys_cls_default);
		DefaultClsListActivity pickList = follow(fh, DefaultClsListActivity.class);
		// The built-in picker offers exactly two classes.
		assertEquals(2, pickList.listView.getCount());
		click(pickList, R.string.ly_select_all);
		click(pickList, R.string.ly_return);
		// Select all and return store one row per class, keyed by its list position, 0 and 1.
		assertEquals(List.of("0|求财|", "1|出行|"), rows("select position,clsname from defaultClass"));

		click(fh, R.string.ly_ys_cls_default);
		pickList = follow(fh, DefaultClsListActivity.class);
		idle();
		((CheckBox) pickList.listView.getChildAt(0).findViewById(R.id.chkSelectedCls)).setChecked(false);
		// Both boxes start ticked on reopening. After unticking the first and inverting, only the
		// first, 求财, is ticked.
		click(pickList, R.string.ly_select_invert);
		click(pickList, R.string.ly_return);
		click(fh, R.string.ly_return);
		// After returning to the main screen, its left class list holds two entries with 求财 at
		// index 1.
		assertEquals(2, MainActivity.leftClsList.getItemCount());
		assertEquals(1, MainActivity.leftClsList.indexOf("求财"));
	}
}
