/*
 * Tests the meaning editor and the meaning list, both reached from the launcher screen, and the
 * pattern text that DataManager encodes and describes back. Meanings are seeded into qmxy with
 * meaning(markdata, markdata2, alias, text) before a screen opens, and the tests then check the
 * widgets and the stored columns. encodeJuPattern is private, so it is reached by reflection and
 * round-tripped through describeEncodedFull and describeEncoded. The list tests page through 15
 * rows, filter with two spinners, and delete or clear only after confirming.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.DiyYongShenJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** DiyYongShenEdit and YongShenListActivity, and the pattern text a meaning is keyed by. */
@RunWith(RobolectricTestRunner.class)
public class YongShenListJobsTest {
	/**
	 * File bytes are written and read in GBK, so the import and export checks hold only if the
	 * editor uses the same charset.
	 */
	static final Charset GBK = Charset.forName("GBK");

	/** The edit screen of star 冲 (index 3), reached from the launcher. */
	static DiyYongShenEdit editStar() throws Exception {
		DiyYongShenFuHao fh = open();
		// Star index 3 is 冲. The seeding in aSavedMeaningIsShownAndUpdated shows that its row is
		// the one with markdata 0x23.
		pick(fh.xingList, 3);
		fh.xingEditButton.performClick();
		return follow(fh, DiyYongShenEdit.class);
	}

	static YongShenListActivity list() throws Exception {
		DiyYongShenFuHao fh = open();
		fh.zuHeListButton.performClick();
		return follow(fh, YongShenListActivity.class);
	}

	/** The list over 条1 to 条16, whose markdata 0x20 + i % 10 repeats every ten rows. */
	static YongShenListActivity sixteen() throws Exception {
		launch();
		for (int i = 1; i <= 16; i++)
			meaning(0x20 + (i % 10), 0x11, "", "条" + i);
		return list();
	}

	static ListView rowsOf(YongShenListActivity list) {
		idle();
		return list.listView;
	}

	@Test
	public void patternTextIsEncodedAndDescribedBack() throws Exception {
		launch();
		Method encode = DataManager.class.getDeclaredMethod("encodeJuPattern", String.class, boolean.class, int[].class);
		// The method is private and static, so access is opened and invoke is given a null target.
		// The int array is an out-parameter whose second slot receives the type.
		encode.setAccessible(true);
		Resources res = MainActivity.resources;
		int[] type = new int[2];
		// Both patterns encode with type 0x12, and the full description returns each text
		// unchanged.
		for (String pattern : new String[] { "天符+蓬+天戊+休+地己+地蛇+坎", "冲+地乙" }) {
			int code = (Integer) encode.invoke(null, pattern, true, type);
			assertEquals(0x12, type[1]);
			assertEquals(pattern, DataManager.describeEncodedFull(main, res, code, false));
		}
		int code = (Integer) encode.invoke(null, "天勾", false, type);
		// Encoding 天勾 with the flag false gives this exact code and type 0x21. Describing it with
		// the flag true puts the xy_fei string in brackets before the name.
		assertEquals(0x80000015, code);
		assertEquals(0x21, type[1]);
		assertEquals("(" + str(R.string.xy_fei) + ")天勾", DataManager.describeEncoded(main, res, code, true));
		assertEquals("地戊", DataManager.describeEncoded(main, res, (Integer) encode.invoke(null, "地戊", true, type), true));
	}

	@Test
	public void aSavedMeaningIsShownAndUpdated() throws Exception {
		launch();
		// Seeds the row for star 冲 with type 0x11, an alias and a text, so the editor opens on
		// existing values.
		meaning(0x23, 0x11, "冲星", "旧");
		DiyYongShenEdit edit = editStar();
		assertEquals("冲星", edit.aliasEdit.getText().toString());
		assertEquals("旧", edit.textEdit.getText().toString());
		// A seeded row opens with this box ticked, and unticking it is saved as enable 0.
		assertTrue(edit.ganCheckBox.isChecked());
		edit.textEdit.setText("新");
		edit.ganCheckBox.setChecked(false);
		click(edit, R.string.btnok);
		// 35 and 17 are 0x23 and 0x11 in decimal, so the update keeps the row's keys and alias.
		assertEquals(List.of("0|35|17|冲星|新|"), rows("select enable,markdata,markdata2,aliasname,xytext from qmxy"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void theTextIsImportedFromAFile() throws Exception {
		DiyYongShenEdit edit = editStar();
		File in = file("in.txt");
		Files.write(in.toPath(), "一行\r\n二行".getBytes(GBK));
		click(edit, R.string.ly_import);
		answer(edit, FileExplorer.class, "ImportPath", in);
		// Import adds a CRLF after the last line even when the file has none.
		assertEquals("一行\r\n二行\r\n", edit.textEdit.getText().toString());
	}

	@Test
	public void theTextIsExportedToAFile() throws Exception {
		DiyYongShenEdit edit = editStar();
		edit.textEdit.setText("宜动");
		File out = file("out.txt");
		click(edit, R.string.ly_export);
		// The suggested export name is the star name plus .txt.
		assertEquals("冲.txt", answer(edit, SavePath.class, "returnPath", out).intent.getStringExtra("ExtName"));
		assertEquals("宜动", new String(Files.readAllBytes(out.toPath()), GBK));
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		launch();
		// The seeded row has markdata 0x24, not 冲's 0x23, so after cancel it is the only row, and
		// nothing was written for 冲.
		meaning(0x24, 0x11, "", "留");
		DiyYongShenEdit edit = editStar();
		edit.textEdit.setText("宜动");
		click(edit, R.string.cancel);
		assertTrue(edit.isFinishing());
		assertEquals(List.of("留|"), rows("select xytext from qmxy"));
	}

	@Test
	public void theListTurnsItsPages() throws Exception {
		YongShenListActivity list = sixteen();
		assertEquals("总共16条记录，1/2页，每页15条记录", list.statusText.getText().toString());
		assertEquals(15, rowsOf(list).getCount());
		click(list, R.string.ly_next_page);
		assertEquals(1, rowsOf(list).getCount());
		// On the second page, the previous-page button is enabled.
		assertTrue(list.prevButton.isEnabled());
		click(list, R.string.ly_prev_page);
		assertEquals(15, rowsOf(list).getCount());
	}

	@Test
	public void theListIsFiltered() throws Exception {
		launch();
		// The three rows carry the types 0x11, 0x12 and 0x21, which are the values seen in the
		// encoding test.
		meaning(0x23, 0x11, "", "转单");
		meaning(0x40102000, 0x12, "", "转组");
		meaning(0x80000015, 0x21, "", "飞单");
		YongShenListActivity list = list();
		assertEquals(3, rowsOf(list).getCount());
		// Type entry 2 alone keeps one row, and type entry 1 with xy entry 2 also narrows the list
		// to one row.
		pick(list.typeBox, 2);
		assertEquals(1, rowsOf(list).getCount());
		pick(list.typeBox, 1);
		pick(list.xyBox, 2);
		assertEquals(1, rowsOf(list).getCount());
		assertEquals("(" + str(R.string.xy_zhuang) + ")蓬+生", ((TextView) list.listView.getChildAt(0)
				.findViewById(R.id.yongshen_listview_item_text)).getText().toString());
	}

	@Test
	public void aRowOpensItsEdit() throws Exception {
		launch();
		meaning(0x23, 0x11, "", "转单");
		YongShenListActivity list = list();
		// Clicking the row opens the editor loaded with that row's text.
		rowsOf(list).performItemClick(list.listView.getChildAt(0), 0, 0);
		assertEquals("转单", follow(list, DiyYongShenEdit.class).textEdit.getText().toString());
	}

	@Test
	public void thePickedRowIsDeletedAfterConfirming() throws Exception {
		launch();
		meaning(0x23, 0x11, "", "转单");
		meaning(0x24, 0x11, "", "留");
		YongShenListActivity list = list();
		// With no row picked, delete only shows a toast.
		list.deleteButton.performClick();
		assertEquals(str(R.string.zhuhe_select_del_item), ShadowToast.getTextOfLatestToast());
		((RadioButton) ((ViewGroup) rowsOf(list).getChildAt(0)).getChildAt(0)).setChecked(true);
		list.deleteButton.performClick();
		confirm();
		assertEquals(List.of("留|"), rows("select xytext from qmxy"));
		// The first row held 转单, the first seeded meaning, and the list reloads to one row.
		assertEquals(1, rowsOf(list).getCount());
	}

	/** 条16 on the second page shares its markdata 0x26 with 条6, so the delete takes both. */
	@Test
	public void deletingOnTheSecondPageShowsTheFirstPage() throws Exception {
		YongShenListActivity list = sixteen();
		click(list, R.string.ly_next_page);
		((RadioButton) ((ViewGroup) rowsOf(list).getChildAt(0)).getChildAt(0)).setChecked(true);
		list.deleteButton.performClick();
		confirm();
		// 16 rows minus 条16 and 条6 leaves 14, which fits one page.
		assertEquals("总共14条记录，1/1页，每页15条记录", list.statusText.getText().toString());
		assertEquals(14, rowsOf(list).getCount());
	}

	@Test
	public void allRowsAreClearedAfterConfirming() throws Exception {
		YongShenListActivity list = sixteen();
		click(list, R.string.ly_next_page);
		list.clearButton.performClick();
		confirm();
		assertEquals(0, rows("select * from qmxy").size());
		assertEquals(0, rowsOf(list).getCount());
		// With no rows left, the status reads page 1 of 0 pages.
		assertEquals("总共0条记录，1/0页，每页15条记录", list.statusText.getText().toString());
	}

	@Test
	public void returnClosesTheList() throws Exception {
		YongShenListActivity list = list();
		click(list, R.string.ly_return);
		// Return finishes the list screen.
		assertTrue(list.isFinishing());
	}
}
