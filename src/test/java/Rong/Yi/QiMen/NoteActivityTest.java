/*
 * Checks that notes outlive restarts of NoteActivity: a note is added, reopened after a restart,
 * renamed in place and deleted. A last restart confirms that the list stays empty.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
	@Before
	public void setUp() {
		// The statics are filled from the test application before any NoteActivity is built.
		// dataDir points into its files directory, where the notes must survive the restarts
		// below.
		MainActivity.resources = RuntimeEnvironment.getApplication().getResources();
		MainActivity.dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
	}

	@Test
	public void anAddedNoteOutlivesARestartAndDeletingRemovesIt() {
		ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class).setup();
		NoteActivity activity = controller.get();
		assertEquals(0, activity.listView.getAdapter().getCount());
		activity.nameEdit.setText("开会");
		activity.textEdit.setText("三楼");
		activity.OnClickOk(null);
		// Destroying the screen and building a new one shows that the note was stored and not only
		// kept in the adapter.
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(NoteActivity.class).setup();
		activity = controller.get();
		assertEquals(1, activity.listView.getAdapter().getCount());
		// A list entry ends with a space followed by the note's name.
		assertTrue(((String) activity.listView.getAdapter().getItem(0)).endsWith(" 开会"));

		// Clicking row 0 loads that note into the edit fields, so OnClickOk updates it instead of
		// adding one and the count stays 1.
		activity.listView.performItemClick(null, 0, 0);
		assertEquals("三楼", activity.textEdit.getText().toString());
		activity.nameEdit.setText("改期");
		activity.OnClickOk(null);
		assertEquals(1, activity.listView.getAdapter().getCount());
		assertTrue(((String) activity.listView.getAdapter().getItem(0)).endsWith(" 改期"));

		activity.listView.performItemClick(null, 0, 0);
		// Delete acts on the row selected just before it.
		activity.onClickDel(null);
		assertEquals(0, activity.listView.getAdapter().getCount());
		controller.pause().stop().destroy();

		activity = Robolectric.buildActivity(NoteActivity.class).setup().get();
		assertEquals(0, activity.listView.getAdapter().getCount());
	}
}
