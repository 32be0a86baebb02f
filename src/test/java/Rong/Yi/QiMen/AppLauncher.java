/*
 * Drives MainActivity under Robolectric as a home-screen launch would. It optionally carries a
 * start time read from a system property and walks the activity through its lifecycle. It then
 * pumps the main looper in real time so posted work can finish before the title views are read and
 * the window is rendered to a PNG.
 */
package Rong.Yi.QiMen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under its host: does the launcher's part, starts MainActivity with the launcher's
 * Intent, lets it run a few seconds, draws the window to target/screens/main.png and prints the chart's
 * title lines. Run with: mvn -q -B test -Dtest=AppLauncher [-Dqijutime="yyyy-MM-dd HH:mm"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	/**
	 * Title views are printed in this order; any not found or not VISIBLE are skipped, so the
	 * output can have fewer lines.
	 */
	static final int[] TITLE_IDS = { R.id.QiMenTitleName, R.id.QiMenTitleGongLi, R.id.QiMenTitleTaiYang,
			R.id.QiMenTitleAddress, R.id.QiMenTitleJieQi, R.id.QiMenTitleNongLi, R.id.QiMenTitleGZ,
			R.id.QiMenTitleYearGZ, R.id.QiMenTitleMonthGZ, R.id.QiMenTitleDayGZ, R.id.QiMenTitleTimeGZ };

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String qijutime = System.getProperty("qijutime");
		// The extra is epoch milliseconds in the JVM's default time zone; a value not matching
		// yyyy-MM-dd HH:mm throws ParseException and fails the test.
		if (qijutime != null && !qijutime.isEmpty())
			intent.putExtra("qijutime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(qijutime).getTime());
		MainActivity activity = launch(intent, 3000);
		View window = activity.getWindow().getDecorView();
		for (int id : TITLE_IDS) {
			View line = window.findViewById(id);
			if (line instanceof TextView && line.getVisibility() == View.VISIBLE)
				System.out.println(((TextView) line).getText());
		}
		File screens = new File("target/screens");
		// The result is ignored; if the folder can't be made, the FileOutputStream below throws.
		screens.mkdirs();
		// A window of zero width or height makes createBitmap throw, so this relies on the decor
		// view having been laid out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(screens, "main.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Creates, starts, resumes and shows the activity, then runs the main looper for the given time. */
	static MainActivity launch(Intent intent, long millis) throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
		// visible() attaches the decor view so it is laid out and gets a size to draw.
		controller.create().start().resume().visible();
		runLooper(millis);
		return controller.get();
	}

	static void runLooper(long millis) throws InterruptedException {
		// The loop is bounded by wall-clock time. Each pass advances the looper's clock by 100 ms
		// and runs due tasks, then sleeps 50 ms so other threads can post their results. With 3000
		// ms that is at most about 60 passes, or roughly 6 s of looper time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
