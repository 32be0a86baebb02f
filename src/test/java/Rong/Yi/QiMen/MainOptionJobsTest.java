/*
 * Drives the options popup that tool bar item 3 opens, and checks which screen, dialog or toast
 * each grid entry leads to. option is the shared path: it opens the popup, switches the tab host,
 * clicks one grid cell and asserts that the popup closed. passwordDialog builds on option(1, 0) to
 * fill the password dialog's three fields and confirm it. Each test calls start() before its first
 * option call, and the password and storage tests then check what the engine or the preferences
 * hold.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.MainChartJobsTest.*;
import static Rong.Yi.QiMen.MainToolJobsTest.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The options popup, opened from the tool bar of the launched program. */
@RunWith(RobolectricTestRunner.class)
public class MainOptionJobsTest {
	/** Opens the popup from the tool bar, turns to the tab and taps the entry. */
	static void option(int tab, int item) {
		// Tool bar item 3 toggles the popup, so a call while it already shows would hide it
		// instead. The closing assertion keeps each call starting from a hidden popup.
		MainToolJobsTest.bar(3);
		View popup = a.moreMenuPopup.getContentView();
		((TabHost) popup.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Runs pending work after the tab switch, before the chosen tab's grid is looked up.
		idle();
		// Tab 0 uses the general grid, and any other tab number uses the other grid. For example,
		// option(1, 2) taps the third cell of the other grid.
		GridView grid = (GridView) popup.findViewById(tab == 0 ? R.id.option_grid_gen : R.id.option_grid_other);
		// The clicked cell's view, position and id are passed, with position and id equal.
		grid.performItemClick(grid.getChildAt(item), item, item);
		idle();
		assertFalse(a.moreMenuPopup.isShowing());
	}

	/**
	 * The old field is filled even when it is disabled, as in the first-time set with "".
	 */
	static void passwordDialog(String old, String pass, String confirm) {
		option(1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.oldPass)).setText(old);
		((EditText) dialog.findViewById(R.id.manPass)).setText(pass);
		((EditText) dialog.findViewById(R.id.manConfPass)).setText(confirm);
		ok();
	}

	@Test
	public void generalEntries() throws Exception {
		start();
		// Without a licence, entry 0 shows the reg_alert toast and starts nothing, so the login
		// screen is built directly here.
		option(0, 0);
		assertEquals(a.getString(R.string.reg_alert), toast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// behind the licence check: the cloud account screen
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Entries 1 to 6 start these six screens in order, each with request code -1.
		Class<? extends android.app.Activity>[] screens = new Class[] { DingJuOption.class, PaiPanOptionActivity.class, DiyYongShenFuHao.class, ShowOption.class,
				ManSoft.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			option(0, i + 1);
			opened(screens[i], -1);
		}
		// Entry 6 again opens the about screen, whose RegInfo extra carries the noregver text.
		option(0, 6);
		assertEquals(a.getString(R.string.noregver), opened(AboutActivity.class, -1).getStringExtra("RegInfo"));
		// Entry 7 finishes the activity.
		option(0, 7);
		assertTrue(a.isFinishing());
	}

	@Test
	public void customMeaningsAskThePassword() throws Exception {
		start();
		// With "1234" stored, entry (0, 3) shows a password prompt. "12" toasts pass_error, and
		// only the right password opens DiyYongShenFuHao.
		QiMenEngine.savePassword("1234");
		option(0, 3);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enterPass)).setText("12");
		ok();
		assertEquals(a.getString(R.string.pass_error), toast());
		option(0, 3);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enterPass)).setText("1234");
		ok();
		opened(DiyYongShenFuHao.class, -1);
	}

	@Test
	public void otherEntries() throws Exception {
		start();
		// Other-tab cells 2 to 4. Cells 0 and 1 (password and storage) are tested separately.
		Class<? extends android.app.Activity>[] screens = new Class[] { FontSetup.class, SysSetup.class, AdviseActivity.class };
		for (int i = 0; i < screens.length; i++) {
			option(1, i + 2);
			opened(screens[i], -1);
		}
	}

	@Test
	public void setAndChangeThePassword() throws Exception {
		start();
		option(1, 0);
		// No password is stored yet, so the old-password field starts disabled.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.oldPass).isEnabled());
		passwordDialog("", "1234", "1234");
		assertEquals(1, QiMenEngine.checkPassword("1234"));
		// Three rejected attempts follow: a wrong old password, an empty new one and a mismatched
		// confirmation. Each gives its own toast and leaves "1234" in place, as checked after the
		// third.
		passwordDialog("9999", "5678", "5678");
		assertEquals(a.getString(R.string.pass_old_error), toast());
		passwordDialog("1234", "", "5678");
		assertEquals(a.getString(R.string.pass_empty), toast());
		passwordDialog("1234", "5678", "5679");
		assertEquals(a.getString(R.string.pass_conf_error), toast());
		assertEquals(1, QiMenEngine.checkPassword("1234"));
		passwordDialog("1234", "5678", "5678");
		assertEquals(1, QiMenEngine.checkPassword("5678"));
	}

	@Test
	public void chooseTheStorageLocation() throws Exception {
		// External storage is marked mounted before start, and the location dialog then lists
		// exactly two choices.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		option(1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		// Choosing item 1 and confirming sets dataBaseSelect to 1. The "rongqm" preferences hold
		// it only after onPause runs.
		shadowOf(dialog).clickOnItem(1);
		ok();
		assertEquals(1, MainActivity.dataBaseSelect);
		a.onPause();
		assertEquals(1, a.getSharedPreferences("rongqm", 0).getInt("DataBaseSelect", 0));
	}
}
