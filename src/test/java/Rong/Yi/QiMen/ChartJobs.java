/*
 * Shared Robolectric steps for tests that drive the chart screen. start saves the chart method in
 * the "rongqm" preferences, then launches MainActivity with a launcher Intent carrying a fixed
 * chart time. The other helpers act on the activity that start built. A screen is reached by
 * tapping a tool-bar or options-popup item, taking the Intent MainActivity recorded on its shadow,
 * and building the target activity from that Intent; back returns a screen's result to the chart.
 * Most steps end by idling the main looper so posted work has run before a test asserts.
 */
package Rong.Yi.QiMen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Steps the jobs of the time and option screens share: start the chart, open a screen, pick, return. */
final class ChartJobs {
	/** Starts the program at a fixed time with a saved chart method, as the launcher does. */
	static ActivityController<MainActivity> start(String time, int method) throws Exception {
		// commit writes synchronously, so the method is stored before setup runs the activity's
		// creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("QiMenSelect", method)
				.commit();
		// The time is parsed in the default time zone into epoch milliseconds. A malformed string
		// throws ParseException out of start.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("qijutime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
		// The controller is returned rather than the activity, so a caller can later drive pause,
		// stop and destroy, as restart does.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		AppLauncher.runLooper(1500);
		return c;
	}

	/**
	 * Ends the program (its pause saves the settings), lets freshProcess put back the start values a
	 * new process would have in memory, and starts the program again with the same Intent.
	 */
	static MainActivity restart(ActivityController<MainActivity> c, Runnable freshProcess) throws Exception {
		// The Intent is read before the teardown, so the second instance gets the same extras,
		// qijutime included.
		Intent intent = c.get().getIntent();
		// Teardown runs in lifecycle order, so the saving done on pause happens before
		// freshProcess resets anything.
		c.pause().stop().destroy();
		// Runs between teardown and rebuild, so the static values it resets are the ones the
		// second onCreate sees.
		freshProcess.run();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppLauncher.runLooper(1000);
		return main;
	}

	static String line(Activity a, int id) {
		TextView tv = a.findViewById(id);
		// An invisible or gone line reads as "", so tests compare only what a user sees. An id
		// that is not in the layout gives a NullPointerException.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	/** The texts of the nine palaces, as drawn. */
	static String board(MainActivity main) {
		StringBuilder sb = new StringBuilder();
		texts(main.gridView9Gong, sb);
		return sb.toString();
	}

	/**
	 * Walks depth-first in child order and appends each visible TextView's text followed by '|'.
	 * For example, two visible palaces reading A and B give "A|B|". Visibility is checked only on
	 * the TextView itself, not on its parents.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Picks item i of a ListBox as the user does: opens its list and taps the row. */
	static void pick(ListBox box, int i) {
		// Opens the list first, as a user would, then clicks the row with id equal to its
		// position; idle lets the resulting updates run.
		box.textButton.performClick();
		box.listView.performItemClick(null, i, i);
		idle();
	}

	/** Taps a tool-bar item and builds the screen it starts with the Intent it sends. */
	static <T extends Activity> T tool(MainActivity main, int position, Class<T> screen) {
		// The child view at position is passed so the listener gets a real view.
		// getNextStartedActivityForResult consumes the recorded start; if the tap started nothing
		// for a result, it is null and the next line throws.
		main.toolGridView.performItemClick(main.toolGridView.getChildAt(position), position, position);
		ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(screen, sent.intent).setup().get();
	}

	/** Taps an item of the options popup (grid option_grid_gen or option_grid_other) and builds its screen. */
	static <T extends Activity> ActivityController<T> option(MainActivity main, int grid, int position,
			Class<T> screen) {
		main.showMoreMenu();
		View content = main.moreMenuPopup.getContentView();
		((TabHost) content.findViewById(android.R.id.tabhost)).setCurrentTab(grid == R.id.option_grid_gen ? 0 : 1);
		idle();
		GridView g = content.findViewById(grid);
		g.performItemClick(g.getChildAt(position), position, position);
		// Unlike tool, this returns the controller and reads a plain start, for options that do
		// not ask for a result.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Hands a finished screen's result back to the chart, as the system does. */
	static void back(MainActivity main, int requestCode, Activity screen) {
		ShadowActivity s = shadowOf(screen);
		// Calls onActivityResult directly with the code and Intent the finished screen recorded,
		// because no system dispatches the result here.
		main.onActivityResult(requestCode, s.getResultCode(), s.getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
