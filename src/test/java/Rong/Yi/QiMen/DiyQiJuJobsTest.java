/*
 * Opens DiyQiJu from tool-bar item 1 on a chart started at a fixed time with method 0, then checks
 * the four ways of choosing a ju. OK stops at the registration check, so drawn builds the result
 * extras itself from the screen's current inputs and passes them to MainActivity.onActivityResult
 * with request 1 and result code 1. It then reads back the chart's title line. The last test runs
 * the real OK and Cancel.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * DiyQiJu (tool bar 1). Its OK is gated (isMaxYear): the program's path shows the unregistered toast;
 * the ju jobs begin behind that check, with the result the screen's OK builds from its inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyQiJuJobsTest {
	MainActivity main;
	DiyQiJu d;

	@Before
	public void open() throws Exception {
		// Runs before every test, so each test gets a fresh chart and a fresh DiyQiJu.
		main = start("2024-05-15 10:30", 0).get();
		d = tool(main, 1, DiyQiJu.class);
	}

	/** The extras OnClickOk returns once past its licence check, read from the screen's inputs. */
	String drawn() {
		Intent data = new Intent().putExtra("SelectQiJu", d.selectedQiJu)
				.putExtra("Hour", d.baoShiSpinner.getSelectedItemPosition() * 2)
				.putExtra("Num", Integer.parseInt("0" + d.baoShuEdit.getText()))
				.putExtra("ZhiDing", d.zhiDingSpinner.getSelectedItemPosition())
				.putExtra("Rand", Integer.parseInt("0" + d.randText.getText()));
		main.onActivityResult(1, 1, data);
		return line(main, R.id.QiMenTitleName);
	}

	@Test
	public void baoShiJuDrawsTheReportedHour() {
		d.baoShiSpinner.setSelection(3);
		assertTrue(drawn().contains("报时起局"));
		assertTrue(line(main, R.id.QiMenTitleGongLi).contains("2024年05月15日06时00分"));
	}

	@Test
	public void baoShuJuTakesTheNumberModNine() {
		d.findViewById(R.id.radioDiyjuBaoShu).performClick();
		assertTrue(d.baoShuEdit.isEnabled());
		assertFalse(d.baoShiSpinner.isEnabled());
		d.baoShuEdit.setText("12");
		String title = drawn();
		// 12 mod 9 is 3, so the title is expected to contain 三局.
		assertTrue(title, title.contains("报数起局") && title.contains("三局"));
	}

	@Test
	public void zhiDingJuDrawsTheChosenJu() {
		d.findViewById(R.id.radioDiyjuZhiDing).performClick();
		d.zhiDingSpinner.setSelection(10);
		String title = drawn();
		assertTrue(title, title.contains("指定起局") && title.contains("阳遁二局"));
	}

	@Test
	public void randomJuDrawsAGeneratedNumber() {
		d.findViewById(R.id.radioDiyjuRand).performClick();
		assertEquals(View.VISIBLE, d.randText.getVisibility());
		// The random number is shown in randText and must lie in 1 to 999.
		int n = Integer.parseInt(d.randText.getText().toString());
		assertTrue(n >= 1 && n <= 999);
		String title = drawn();
		// The expected name is daXieShuNames[(n - 1) % 9]; for example, n = 12 gives index 2.
		assertTrue(title, title.contains("随机起局") && title.contains(QiMenChart.daXieShuNames[(n - 1) % 9]));
	}

	@Test
	public void okShowsTheUnregisteredToastAndCancelLeavesTheChart() {
		String before = line(main, R.id.QiMenTitleName);
		// The real OK shows the toast and keeps the screen open.
		d.OnClickOk(null);
		assertEquals("该功能需注册后使用", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		d.OnClickCancel(null);
		// Cancel leaves RESULT_OK (-1), unlike the code 1 drawn uses. Once it is handed back, the
		// title must not change.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		back(main, 1, d);
		assertEquals(before, line(main, R.id.QiMenTitleName));
	}
}
