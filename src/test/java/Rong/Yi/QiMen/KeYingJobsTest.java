/*
 * Tests the palace detail: each test relaunches MainActivity on 2024-02-10 12:00, taps one cell of
 * its nine-palace grid, and builds KeYing from the Intent that tap starts. open() keeps the
 * launched activity in main, so a test can tap the grid again or read the palace views the chart
 * drew. Chart options are written to the rongqm shared preferences before open(), because the
 * chart is worked out at launch. One test inserts a 象意 row into the system database, to check the
 * custom-meaning section and its copy button.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The palace detail, opened by tapping a palace of the chart of 2024-02-10 12:00 (立春下元阳遁二局,
 * 转盘); grid position 8 is 乾宫: 勾陈, 天任, heaven 丁, 杜门, earth 壬.
 */
@RunWith(RobolectricTestRunner.class)
public class KeYingJobsTest {
	MainActivity main;

	/**
	 * Each call launches a new MainActivity and replaces main. The tapped grid position picks the
	 * palace that KeYing opens on.
	 */
	KeYing open(int position) throws Exception {
		main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime",
				new SimpleDateTime(2024, 2, 10, 12, 0, 0).getMillis()), 300);
		main.gridView9Gong.performItemClick(null, position, position);
		return Robolectric.buildActivity(KeYing.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String text(KeYing k, int id) {
		return ((TextView) k.findViewById(id)).getText().toString();
	}

	@Test
	public void palaceDetailShowsStemStarDoorAndPatternTexts() throws Exception {
		KeYing k = open(8);
		assertEquals("乾宫", text(k, R.id.keying_titleGong));
		assertEquals("[甲子旬]", text(k, R.id.QiMenTitleXunShou));
		assertTrue(text(k, R.id.keying_xmqystate).contains("天任"));
		// One line per pair of stems, each as 上加下 followed by the five-phase relation between
		// them.
		assertEquals("丁加壬：水克火\n戊加壬：土克水", text(k, R.id.keying_10gan));
		assertEquals("天任值午时：时生星", text(k, R.id.keying_9xin));
		assertTrue(text(k, R.id.keying_8men).startsWith("静应：杜门临开门本位"));
		assertTrue(text(k, R.id.keying_8men).contains("门加天干：杜门加丁，木生火"));
		// 勾陈 with 丁 and 杜门 makes no 地假 (that needs 九地, 太阴 or 六合), and no other pattern fits 乾.
		assertEquals(View.GONE, k.findViewById(R.id.keying_qimengeju).getVisibility());
		assertEquals("巽乾\n风天小畜（上巽下乾）", text(k, R.id.keying_gua));
	}

	@Test
	public void relatedPalacesOpenFromTheirTitles() throws Exception {
		KeYing k = open(8);
		// The side titles name the palaces to the left and right of 乾: 坎 and 兑.
		assertEquals("坎宫克应", text(k, R.id.leftGongKy));
		assertEquals("兑宫克应", text(k, R.id.rigthGongKy));
		k.findViewById(R.id.leftGongKy).performClick();
		assertEquals("坎宫", text(k, R.id.keying_titleGong));
		assertEquals("己加乙：木克土\n壬加乙：水生木", text(k, R.id.keying_10gan));
		k.findViewById(R.id.rigthGongKy).performClick();
		// Two right taps are needed from 坎. The first goes back to 乾, the second reaches 兑.
		k.findViewById(R.id.rigthGongKy).performClick();
		assertEquals("兑宫", text(k, R.id.keying_titleGong));
		assertEquals("乙加癸：水生木\n己加癸：土克水", text(k, R.id.keying_10gan));
	}

	@Test
	public void palaceDrawingHidesAndShowsAndReturnCloses() throws Exception {
		KeYing k = open(6);
		assertTrue(text(k, R.id.keying_qimengeju).startsWith("玉女守门"));
		k.findViewById(R.id.keyingBtnShowHide).performClick();
		assertEquals(View.GONE, k.findViewById(R.id.keyingDanGong).getVisibility());
		k.findViewById(R.id.keyingBtnShowHide).performClick();
		assertEquals(View.VISIBLE, k.findViewById(R.id.keyingDanGong).getVisibility());
		k.findViewById(R.id.keyingBtnReturn).performClick();
		assertTrue(k.isFinishing());
	}

	@Test
	public void customMeaningShowsAndCopiesToTheClipboard() throws Exception {
		KeYing plain = open(8);
		// With no custom meaning saved, the copy button is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.keyingCopy).getVisibility());
		// A saved, enabled 象意 for the star 天任 (kind 2 in the key's second nibble).
		int starKey = ((main.qiMenState.gongs[5].starIndex + 1) & 0x0F) | 0x20;
		SQLiteDatabase db = new DatabaseHelper(MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME, null, null).getDatabase();
		// The create is turned into create-if-not-exists, so the insert works whether or not the
		// table is already there.
		db.execSQL(DbConstants.SQL_CREATE_XY.replace("create table", "create table if not exists"));
		db.execSQL("insert into qmxy(enable,markdata,markdata2,aliasname,xytext) values(1,?,0,'','主稳重')",
						new Object[] { starKey });
		// Tapping 乾 again starts a new KeYing, which reads the row just inserted.
		main.gridView9Gong.performItemClick(null, 8, 8);
		KeYing k = Robolectric.buildActivity(KeYing.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, k.findViewById(R.id.yongshenDiy_9Xin).getVisibility());
		assertEquals("[ 天任 ]：主稳重", text(k, R.id.yongshenDiy_9Xin));
		k.findViewById(R.id.keyingCopy).performClick();
		ClipboardManager clip = (ClipboardManager) k.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("[ 天任 ]：主稳重"));
		assertEquals("已经将自定像意复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qiMenKeYingSwitchedOffHidesItsSection() throws Exception {
		MainActivity m = ChartJobs.start("2024-02-10 12:00", 0).get();
		View section = m.findViewById(R.id.keyinLayout).findViewById(R.id.yongshen_Title);
		// Picking palace 1 in the main palace list draws the 克应 section, so it can be seen before
		// the option is switched off.
		ChartJobs.pick(MainActivity.gongList, 1);
		assertEquals(View.VISIBLE, section.getVisibility());
		ShowOption o = ChartJobs.option(m, R.id.option_grid_gen, 4, ShowOption.class).get();
		o.keYinQiMenCheck.performClick();
		o.OnClickOk(null);
		// The section is hidden only when a palace is drawn again after the option is saved, hence
		// the second pick.
		ChartJobs.pick(MainActivity.gongList, 2);
		assertEquals(View.GONE, section.getVisibility());
	}

	/**
	 * 飞盘, same chart: hour 庚午 is six steps from 甲子, so 值使死门 goes from 戊's 坤 to 艮 and the
	 * doors follow the ring (艮死 震惊 巽开 离休 坤生 兑伤 乾杜 坎景): 坎 (position 7) holds 景门, fire in
	 * a water palace (死) in 寅月 (相), over 坎's own 休门; drawn blue, as 杜景 are on every chart.
	 */
	@Test
	public void aFeiPanPalaceJudgesTheDoorTheChartDraws() throws Exception {
		// PP_iPPSelect 1 selects 飞盘. It is committed before open(), because the chart is worked
		// out at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("PP_iPPSelect", 1).commit();
		KeYing k = open(7);
		// Runs the looper so the main grid is drawn before its child views are read.
		AppLauncher.runLooper(1200);
		TextView men = main.gridView9Gong.getChildAt(7).findViewById(R.id.Men);
		assertEquals("景门", men.getText().toString());
		assertEquals(android.graphics.Color.BLUE, men.getCurrentTextColor());
		assertTrue(text(k, R.id.keying_xmqystate).contains("\n景门死于坎宫,相于寅月\n"));
		assertTrue(text(k, R.id.keying_8men).startsWith("静应：景门临休门本位，水克火"));
		assertTrue(text(k, R.id.keying_gua).startsWith("离坎"));
	}

	/**
	 * 飞盘 with the palace-order door walk (Fei_i9ShenSelect 0, centre skipped): 值使死门 flies from 坤 to 艮
	 * (庚午, six steps from 甲子) and doors 3 4 6 7 8 9 1 (伤杜开惊生景休) follow palaces 9 1 2 3 4 6 7.
	 * Grid order 巽 离 坤 震 (中) 兑 艮 坎 乾.
	 */
	@Test
	public void aFeiPanPalaceOrderWalkDrawsItsDoors() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("PP_iPPSelect", 1).putInt("Fei_i9ShenSelect", 0).commit();
		open(6);
		AppLauncher.runLooper(1200);
		String doors = "";
		// Grid position 4, the centre, holds no door and is skipped.
		for (int p : new int[] {0, 1, 2, 3, 5, 6, 7, 8})
			doors += ((TextView) main.gridView9Gong.getChildAt(p).findViewById(R.id.Men)).getText();
		assertEquals("生门伤门开门惊门休门死门杜门景门", doors);
	}
}
