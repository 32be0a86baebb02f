/*
 * Checks that QiMenChart.loadResources fills its static name arrays from the value resources, that
 * a zh-rTW qualifier switches them to traditional characters, and that the main screen's 局解 panel
 * shows the text for a known chart. The name arrays are static and are reloaded in each test, so
 * the locale test reads its own set.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The value resources where the chart code reads them, and the 局解 text read from libjj.so. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesAndLibrariesTest {
	@Test
	public void theNamesLandWhereTheChartReadsThem() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		QiMenChart.loadResources(RuntimeEnvironment.getApplication(), res);
		// qimenjuTGNames is not in 甲-first order: index 6 holds 丁.
		assertEquals("丁", QiMenChart.qimenjuTGNames[6]);
		assertEquals("中", QiMenChart.gong9Names[4]);
		assertEquals("休门", QiMenChart.qimenjufull8MNames[0]);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void theTraditionalSetLoadsUnderTheTaiwanLocale() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		QiMenChart.loadResources(RuntimeEnvironment.getApplication(), res);
		assertEquals("休門", QiMenChart.qimenjufull8MNames[0]);
	}

	@Test
	public void theJuJieTextOfTheMainScreenComesFromLibjj() throws Exception {
		// 2024-02-10 is a 甲 day, so 00:30 falls in its 甲子 hour, which is the chart the expected
		// text describes.
		long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-02-10 00:30").getTime();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("qijutime", millis);
		MainActivity activity = AppLauncher.launch(intent, 200);
		// Clicking the toggle shows the panel, and the looper then runs so the text is filled
		// before it is read.
		activity.findViewById(R.id.isshow_jujie_layout).performClick();
		AppLauncher.runLooper(100);
		String text = ((TextView) activity.findViewById(R.id.tvjujieReadme)).getText().toString();
		assertTrue(text, text.contains("阳遁二局，甲己日甲子时"));
	}
}
