/*
 * Checks what MainActivity does at launch: the pillars and ju of the qijutime extra, dayMode saved
 * at pause and read back at the next start, the run count kept by DataManager that rises each
 * launch up to its cap, and the readme dialog of an unregistered copy. Every test starts the
 * activity afresh through a launcher Intent.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: the chart of a chosen moment, settings kept, the trial count, the readme prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theChartOfTheQijutimeShowsItsPillarsAndJu() throws Exception {
		long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-02-04 18:00").getTime();
		MainActivity activity = AppLauncher.launch(launcher().putExtra("qijutime", millis), 200);
		assertTrue(text(activity, R.id.QiMenTitleName), text(activity, R.id.QiMenTitleName).contains("立春上元阳遁八局"));
		assertEquals("甲辰", text(activity, R.id.QiMenTitleYearGZ));
		assertEquals("丙寅", text(activity, R.id.QiMenTitleMonthGZ));
		assertEquals("戊戌", text(activity, R.id.QiMenTitleDayGZ));
		assertEquals("辛酉", text(activity, R.id.QiMenTitleTimeGZ));
	}

	@Test
	public void aSecondStartFindsTheSettingsTheFirstSaved() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		// Flipping the static dayMode and then pausing saves the flipped value.
		MainActivity.dayMode = !MainActivity.dayMode;
		boolean chosen = MainActivity.dayMode;
		first.pause();
		// Before the second start the static is set to the opposite. Finding chosen again
		// afterwards proves the value was read from saved settings and not left over in memory.
		MainActivity.dayMode = !chosen;
		Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		assertEquals(chosen, MainActivity.dayMode);
	}

	@Test
	public void theTrialCountRisesEachStartAndEndsAt68() throws Exception {
		AppLauncher.launch(launcher(), 100);
		int count = DataManager.getSoftRunCount(RuntimeEnvironment.getApplication());
		AppLauncher.launch(launcher(), 100);
		assertEquals(count + 1, DataManager.getSoftRunCount(RuntimeEnvironment.getApplication()));

		// At 68 the count stops rising. That launch shows the reg_testrunalert dialog instead.
		DataManager.updateSoftRunCount(RuntimeEnvironment.getApplication(), 68);
		AppLauncher.launch(launcher(), 100);
		assertEquals(68, DataManager.getSoftRunCount(RuntimeEnvironment.getApplication()));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reg_testrunalert),
				org.robolectric.Shadows.shadowOf(last).getTitle().toString());
	}

	@Test
	public void anUnregisteredCopyShowsTheReadmePrompt() throws Exception {
		AppLauncher.launch(launcher(), 100);
		assertFalse(QiMenEngine.isMaxYear());
		boolean readme = false;
		// Looks for the readme among every dialog shown, by its tvReadmeSN view. The dialog must
		// also still be showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			readme |= dialog.findViewById(R.id.tvReadmeSN) != null && dialog.isShowing();
		assertTrue(readme);
	}
}
