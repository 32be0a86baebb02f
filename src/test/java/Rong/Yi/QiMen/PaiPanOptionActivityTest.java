/*
 * Checks the pan pattern option screen and how its choices travel to the chart. When built, the
 * screen shows the static settingsB values. On OK it copies the radio picks into settingsB and
 * into the current chart's settingsPanA, and asks the main thread for redraw message 2.
 * saveSettings writes the same values to the preferences. setUp puts all three settings back to 0
 * and replaces the shared chart and uiHandler, so each test starts from 转盘 and the hour choices
 * and can record every message code the screen sends.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaiPanOptionActivityTest {
	/**
	 * Message codes the replaced handler received, in arrival order.
	 */
	final List<Integer> sent = new ArrayList<Integer>();

	@Before
	public void setUp() {
		QiMenChart.settingsB.pattern = 0;
		QiMenChart.settingsB.styleIndex = 0;
		QiMenChart.settingsB.layoutIndex = 0;
		MainActivity.qiMenState = new QiMenChart();
		// The handler only records codes and never draws, so drawnChart rebuilds the chart itself
		// to see the effect.
		MainActivity.uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
	}

	/**
	 * Builds the chart as the redraw for message 2 does (MainActivity.showJu) and lists its cells.
	 */
	static String drawnChart() {
		// The time and QiJuSettings are fixed, so two calls differ only through the pattern
		// settings.
		MainActivity.qiMenState.setQiMen(new SimpleDateTime(2024, 3, 20, 10, 30, 0), JuType.AutoQiJu, new QiJuSettings());
		StringBuilder cells = new StringBuilder();
		for (ChartCell cell : MainActivity.qiMenState.gongs) {
			// Each cell is written as star/door/ring indices followed by a space, so any change in
			// one cell changes the string.
			cells.append(cell.starIndex).append('/').append(cell.doorIndex).append('/').append(cell.ringIndex).append(' ');
		}
		return cells.toString();
	}

	@Test
	public void theChosenOptionsReachTheChartAndAskForARedraw() {
		// Loads the resources before the first drawnChart, which builds the chart with them.
		QiMenChart.loadResources(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getResources());
		String zhuanChart = drawnChart();
		PaiPanOptionActivity activity = Robolectric.buildActivity(PaiPanOptionActivity.class).setup().get();
		assertEquals(R.id.radioPPZhuan, ((RadioGroup) activity.findViewById(R.id.paipanGroup)).getCheckedRadioButtonId());
		// With all three settings at 0, the screen checks 转盘 and the hour 空亡 button.
		assertEquals(R.id.option_disp_radio_kongwan_hour, activity.kongWanGroup.getCheckedRadioButtonId());

		activity.findViewById(R.id.radioPPFei).performClick();
		activity.findViewById(R.id.option_disp_radio_kongwan_day).performClick();
		activity.findViewById(R.id.option_disp_radio_maxing_day).performClick();
		activity.OnClickOk(null);
		// Delivers the redraw message to the recording handler.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(1, QiMenChart.settingsB.pattern);
		assertEquals(1, QiMenChart.settingsB.styleIndex);
		assertEquals(1, QiMenChart.settingsB.layoutIndex);
		// Each pick becomes index 1 both in the static settings and in the current chart's copy.
		assertEquals(1, MainActivity.qiMenState.settingsPanA.pattern);
		assertEquals(1, MainActivity.qiMenState.settingsPanA.styleIndex);
		assertEquals(1, MainActivity.qiMenState.settingsPanA.layoutIndex);
		assertTrue(sent.contains(2));
		// The chart drawn under 飞盘 differs from the 转盘 one.
		assertNotEquals(zhuanChart, drawnChart());

		// Opened again, the screen shows the saved values.
		PaiPanOptionActivity again = Robolectric.buildActivity(PaiPanOptionActivity.class).setup().get();
		assertEquals(R.id.radioPPFei, ((RadioGroup) again.findViewById(R.id.paipanGroup)).getCheckedRadioButtonId());
		assertEquals(R.id.option_disp_radio_maxing_day, again.maxingGroup.getCheckedRadioButtonId());
	}

	@Test
	public void saveSettingsKeepsTheChoice() {
		QiMenChart.settingsB.pattern = 1;
		QiMenChart.settingsB.styleIndex = 1;
		QiMenChart.settingsB.layoutIndex = 0;
		Application app = RuntimeEnvironment.getApplication();
		// saveSettings also stores the cloud login through the cipher MainActivity makes on create.
		MainActivity.textCipher = new CipherHelper(QiMenEngine.F22(0));
		MainActivity.saveSettings(app);
		// The default of -1 makes each check prove that the key was written: pattern goes to
		// PP_iPPSelect, styleIndex to PP_KW and layoutIndex to PP_MX.
		assertEquals(1, app.getSharedPreferences("rongqm", 0).getInt("PP_iPPSelect", -1));
		assertEquals(1, app.getSharedPreferences("rongqm", 0).getInt("PP_KW", -1));
		assertEquals(0, app.getSharedPreferences("rongqm", 0).getInt("PP_MX", -1));
	}
}
