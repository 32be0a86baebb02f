/*
 * Drives the reference library QiMenDoc, opened from item 7 of the tools popup on the main tool
 * bar, and the MyDocEdit editor it starts for results. Group 0 of the class fragment's expandable
 * list holds the user's documents, and the later groups hold library entries read from libpp.so in
 * the files directory. An entry is read on a thread and shown as HTML in the detail fragment's
 * WebView. The helpers build adapter views by hand to click header and row buttons, and answer
 * screens started for a result. In this way the tests follow the same add, edit, delete, import
 * and export paths the real buttons use.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The reference library and my documents (QiMenDoc, its two fragments, MyDocEdit), opened from the tools popup. */
@RunWith(RobolectricTestRunner.class)
public class QiMenDocJobsTest {
	static void idle() {
		// Runs every task posted to the main looper, so clicks and results take effect before the
		// next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the program, opens the tools popup from the tool bar and picks the item. */
	static Intent fromToolsPopup(int item) throws Exception {
		MainActivity main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 100);
		// Position 6 of the tool grid opens the context popup.
		main.toolGridView.performItemClick(main.toolGridView, 6, 6);
		assertTrue(main.contextMenuPopup.isShowing());
		main.contextMenuPopup.listView.performItemClick(null, item, item);
		idle();
		// Returns the intent the popup started; the caller builds the activity from it.
		return shadowOf(main).getNextStartedActivity();
	}

	static QiMenDoc openDoc() throws Exception {
		QiMenDoc doc = Robolectric.buildActivity(QiMenDoc.class, fromToolsPopup(7)).setup().get();
		idle();
		return doc;
	}

	/** Clicks a view of group 0's header (add, import, export, clear) or of its row (edit, delete). */
	static void click(QiMenDoc doc, int child, int id) {
		DocListAdapter adapter = doc.clsFragment.adapter;
		FrameLayout parent = new FrameLayout(doc);
		// child < 0 builds group 0's header and otherwise row `child` of group 0, each in a
		// detached parent, because the adapter wires a button's listener when it builds the view.
		View row = child < 0 ? adapter.getGroupView(0, true, null, parent) : adapter.getChildView(0, child, false, null, parent);
		row.findViewById(id).performClick();
		idle();
	}

	/** Answers the screen the list started with its result. */
	static void answer(QiMenDoc doc, Class<? extends Activity> expected, Intent data) {
		IntentForResult started = shadowOf(doc).getNextStartedActivityForResult();
		// Checks which screen was started, then delivers result code 1 with the given data.
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		shadowOf(doc).receiveResult(started.intent, 1, data);
		idle();
	}

	static String shown(DocReaderFragment reader) {
		// The reader's WebView content is the data of its last loadDataWithBaseURL call.
		return shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
	}

	static String read(QiMenDoc doc, int group, int child) throws Exception {
		doc.clsFragment.listView.expandGroup(group);
		// performItemClick takes a flat list position, so the group/child pair is packed and
		// converted after the group is expanded.
		int flat = doc.clsFragment.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
		doc.clsFragment.listView.performItemClick(null, flat, flat);
		idle();
		// The entry is read on a thread; its handler hides the progress bar.
		for (int i = 0; i < 50 && doc.detailFragment.progressBar.getVisibility() == View.VISIBLE; i++)
			AppLauncher.runLooper(100);
		// The detail title must be the entry name from the same group and child.
		assertEquals(doc.clsFragment.details[group][child], doc.detailFragment.titleView.getText().toString());
		return shown(doc.detailFragment);
	}

	static void addDoc(QiMenDoc doc, String title, String text) {
		click(doc, -1, R.id.addMyDoc);
		// Peeks instead of popping, so answer() can still pop this start and check its target.
		IntentForResult started = shadowOf(doc).peekNextStartedActivityForResult();
		MyDocEdit edit = Robolectric.buildActivity(MyDocEdit.class, started.intent).setup().get();
		edit.titleEdit.setText(title);
		edit.contentEdit.setText(text);
		edit.OnClickOk(null);
		assertTrue(edit.isFinishing());
		answer(doc, MyDocEdit.class, shadowOf(edit).getResultIntent());
	}

	static String[] myDocs(QiMenDoc doc) {
		// Titles of group 0, the user's documents.
		return doc.clsFragment.details[0];
	}

	@Test
	public void theLibraryListsTheEntriesOfLibppAndReadsOneOnAThread() throws Exception {
		QiMenDoc doc = openDoc();
		// dataDir holds the full path of libpp.so, not just a directory.
		assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "libpp.so").getPath(), doc.dataDir);
		assertArrayEquals(new String[] { "我的文档", "奇门灵占", "奇门基础" }, doc.clsFragment.titles);
		assertArrayEquals(new String[] { "求财", "出行" }, doc.clsFragment.details[1]);
		assertArrayEquals(new String[] { "九星", "八门", "九宫" }, doc.clsFragment.details[2]);
		assertTrue(read(doc, 1, 0).contains("以生门为财，戊为本钱。<br>"));
		assertEquals(View.GONE, doc.detailFragment.progressBar.getVisibility());
		// Returns to the list so the next read starts from it.
		doc.OnClickReturn(null);
		idle();
		// An entry stored at offset 0 is locked.
		assertTrue(read(doc, 2, 2).contains(doc.getString(R.string.reg_readcontent)));
	}

	@Test
	public void dayNightRecoloursTheReaderAndBackReturnsThenCloses() throws Exception {
		Intent intent = fromToolsPopup(7);
		// dayMode is cleared before the screen is built; the reader then first shows the #fbfbea
		// background.
		MainActivity.dayMode = false;
		QiMenDoc doc = Robolectric.buildActivity(QiMenDoc.class, intent).setup().get();
		read(doc, 2, 0);
		assertTrue(shown(doc.detailFragment).contains("bgcolor=\"#fbfbea\""));
		doc.findViewById(R.id.btnDocDayNight).performClick();
		// The toggle switches the background to black and relabels the button with day_select.
		assertTrue(shown(doc.detailFragment).contains("bgcolor=\"#000000\""));
		assertEquals(doc.getString(R.string.day_select), ((android.widget.Button) doc.findViewById(R.id.btnDocDayNight)).getText());
		doc.findViewById(R.id.btnDocReturn).performClick();
		idle();
		// The first return goes back to the list, and only the second finishes the screen.
		assertTrue(doc.clsFragment.listView.isShown());
		assertFalse(doc.isFinishing());
		doc.findViewById(R.id.btnDocReturn).performClick();
		assertTrue(doc.isFinishing());
	}

	@Test
	public void aDocumentIsAddedEditedAndDeleted() throws Exception {
		QiMenDoc doc = openDoc();
		click(doc, -1, R.id.addMyDoc);
		MyDocEdit edit = Robolectric.buildActivity(MyDocEdit.class, shadowOf(doc).getNextStartedActivityForResult().intent).setup().get();
		edit.titleEdit.setText("笔记");
		// A title with empty content is refused with save_empty_alert.
		edit.OnClickOk(null);
		assertEquals(doc.getString(R.string.save_empty_alert), ShadowToast.getTextOfLatestToast());

		addDoc(doc, "笔记", "初稿");
		assertArrayEquals(new String[] { "笔记" }, myDocs(doc));
		// An unregistered copy does not show the text of my documents.
		assertTrue(read(doc, 0, 0).contains(doc.getString(R.string.reg_readcontent)));
		doc.OnClickReturn(null);
		idle();

		click(doc, 0, R.id.mydocEdit);
		// The edit screen opens with the stored content.
		edit = Robolectric.buildActivity(MyDocEdit.class, shadowOf(doc).peekNextStartedActivityForResult().intent).setup().get();
		assertEquals("初稿", edit.contentEdit.getText().toString());
		edit.titleEdit.setText("定稿");
		edit.OnClickOk(null);
		answer(doc, MyDocEdit.class, shadowOf(edit).getResultIntent());
		assertArrayEquals(new String[] { "定稿" }, myDocs(doc));

		click(doc, 0, R.id.mydocDel);
		// The positive button confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, myDocs(doc).length);
	}

	@Test
	public void batchExportThenImportGivesTheSameDocuments() throws Exception {
		QiMenDoc doc = openDoc();
		addDoc(doc, "甲篇", "第一段");
		addDoc(doc, "乙篇", "第二段");
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "RongQMDoc.txt");
		click(doc, -1, R.id.batExportMyDoc);
		assertEquals("RongQMDoc.txt", shadowOf(doc).peekNextStartedActivityForResult().intent.getStringExtra("ExtName"));
		answer(doc, SavePath.class, new Intent().putExtra("returnPath", file.getPath()));
		// Batch export writes each document as {title}content followed by CRLF, in GBK and in list
		// order.
		assertEquals("{甲篇}第一段\r\n{乙篇}第二段\r\n", new String(Files.readAllBytes(file.toPath()), Charset.forName("GBK")));

		click(doc, -1, R.id.clearMyDoc);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, myDocs(doc).length);

		click(doc, -1, R.id.batImportMyDoc);
		// The import picker is started with SelectImport 1.
		assertEquals(1, shadowOf(doc).peekNextStartedActivityForResult().intent.getIntExtra("SelectImport", 0));
		answer(doc, FileExplorer.class, new Intent().putExtra("ImportPath", file.getPath()));
		assertArrayEquals(new String[] { "甲篇", "乙篇" }, myDocs(doc));
		click(doc, -1, R.id.batExportMyDoc);
		answer(doc, SavePath.class, new Intent().putExtra("returnPath", file.getPath() + "2"));
		// Exporting the imported documents gives the same bytes, so import reverses export.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(file.getPath() + "2").toPath()));
	}

	@Test
	public void myDocEditImportsAndExportsItsTextAsGbk() throws Exception {
		File in = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.txt");
		Files.write(in.toPath(), "第一行\r\n第二行\r\n".getBytes("GBK"));
		MyDocEdit edit = Robolectric.buildActivity(MyDocEdit.class, new Intent(RuntimeEnvironment.getApplication(), MyDocEdit.class)).setup().get();
		edit.onClickImport(null);
		IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(FileExplorer.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(edit).receiveResult(started.intent, 1, new Intent().putExtra("ImportPath", in.getPath()));
		// Import turns each CRLF into <BR>.
		assertEquals("第一行<BR>第二行<BR>", edit.contentEdit.getText().toString());

		edit.titleEdit.setText("抄本");
		edit.onClickExport(null);
		started = shadowOf(edit).getNextStartedActivityForResult();
		// Export suggests the title plus .txt.
		assertEquals("抄本.txt", started.intent.getStringExtra("ExtName"));
		File out = new File(in.getParent(), "抄本.txt");
		shadowOf(edit).receiveResult(started.intent, 1, new Intent().putExtra("returnPath", out.getPath()));
		// The content is written unchanged, <BR> included, in GBK.
		assertEquals("第一行<BR>第二行<BR>", new String(Files.readAllBytes(out.toPath()), "GBK"));
	}
}
