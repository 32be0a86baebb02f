/*
 * Lets the user build a search for qimen chart times from per-palace conditions and launches it on
 * a worker thread. Ten palace states hold the conditions: entry 0 means any palace, 1 to 9 are
 * single palaces, and each has six rows of nine check flags, one row per category grid. The six
 * grid adapters are rebound to the rows of whichever palace the palace box shows, so grid taps
 * write straight into that palace's state. Each edit flows through refreshAfterSelection, which
 * rebuilds the derived selection lists and the two palace spinners. OnClickOk checks the date
 * range and conditions, writes a readable label of the query, and starts the search thread.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 奇门成局查询界面
 */
public class QiMenJu extends Activity {

	Spinner gongSpinner1;// 第一宮位下拉框
	Spinner gongSpinner2;// 第二宮位下拉框
	ListBox gongListBox;
	ListBox geJuListBox;
	Button deselectButton;
	// 条件关系成立情况（三个单选项）
	RadioGroup juRadioGroup;

	// 各类选择条件的适配器
	QiMenJuItemAdapter tsAdapter;
	QiMenJuItemAdapter jiuXAdapter;// 九星
	QiMenJuItemAdapter tgAdapter;// 天干
	QiMenJuItemAdapter baMenAdapter;// 八门
	QiMenJuItemAdapter dgAdapter;// 地盘
	QiMenJuItemAdapter dsAdapter;// 地神

	public Activity activity;
	Dialog progressDialog;
	TextView progressFound;
	TextView progressCount;
	Handler uiHandler;

	// 各类选择条件的grid控件
	GridViewTouch tgGrid;
	GridViewTouch dgGrid;
	GridViewTouch tsGrid;
	GridViewTouch jiuXGrid;
	GridViewTouch baMenGrid;
	GridViewTouch dsGrid;

	// 开始和结束日期三个时间spinner
	ListBox beginYearBox;
	ListBox beginMonthBox;
	ListBox beginDayBox;

	ListBox endYearBox;
	ListBox endMonthBox;
	ListBox endDayBox;
	// 其他
	CheckBox dayGanIsNull;
	CheckBox hourGanIsNull;
	CheckBox xingIsZhiFu;
	CheckBox mengIsZhiShi;

	// Spinner监听器
	OnItemSelectListener beginListener;
	OnItemSelectListener endListener;

	SimpleDateTime beginDate;// 开始日期
	SimpleDateTime endDate;// 结束日期
	String juName;
	Resources resources;

	/**
	 * Ten entries: index 0 is the any-palace entry and 1 to 9 match the palace box's items at the
	 * same position.
	 */
	QiPanState[] gongStates;// 保存盤面各宮狀態
	/**
	 * Only the first selectedCount entries are meaningful; they map spinner positions back to
	 * palace numbers 1 to 9, in ascending order.
	 */
	int[] gongIndexes;// 保存選中宮位在gongStates[]中的位置
	int selectedCount;// 保存選中宮位的數量
	/**
	 * Kept empty here; refreshGongList builds its own local list each time instead.
	 */
	ArrayList gongList;

	/**
	 * Grid ids 0 to 5 match the row index into each palace's checked array that the same adapter
	 * is bound to (0 gods, 1 stars, 2 heaven stems, 3 doors, 4 earth stems, 5 earth gods).
	 */
	private final int gridZero = 0;
	private final int gridOne = 1;
	private final int gridTwo = 2;
	private final int gridThree = 3;
	private final int gridFour = 4;
	private final int gridFive = 5;

	/**
	 * Read once when the activity object is created, so it reflects whatever chart MainActivity
	 * held at that moment.
	 */
	QiMenChart tables = MainActivity.qiMenState;

	private Thread searchThread = null;
	/**
	 * One-element array, so the same flag object can be handed around and flipped in place;
	 * OnClickOk clears it before each search.
	 */
	boolean[] cancelFlag = null;
	/**
	 * Built at field initialisation with this activity; OnClickOk wraps it in a new Thread for
	 * each search.
	 */
	private Runnable searchTask = new QiJuRunnable(this);

	/**
	 * 構建用於顯示的遁甲某宮資料
	 * 
	 * @param gong
	 *            宮數字
	 * @param settingsPan
	 *            盤式設置，決定使用的名稱表
	 */
	private String buildGongText(int gong, int settingsPan) {
		StringBuilder s = new StringBuilder();
		if (gongStates[gong].hasSelection[0]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenShen)));
			for (int j = 0; j < gongStates[gong].selectedCounts[0]; j++) {
				// Pan setting 0 picks the 8-name tables, any other value the 9-name tables,
				// matching how onCreate chose each adapter's labels.
				if (settingsPan == 0)
					s.append(String.format("%s|",QiMenChart.qimenju8SNames[gongStates[gong].selectedItems[0][j]]));
				else
					s.append(String.format("%s|",QiMenChart.qimenju9SNames[gongStates[gong].selectedItems[0][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (gongStates[gong].hasSelection[1]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenXing)));
			for (int j = 0; j < gongStates[gong].selectedCounts[1]; j++) {
				s.append(String.format("%s|",QiMenChart.qimenju9XNames[gongStates[gong].selectedItems[1][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (gongStates[gong].hasSelection[2]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenTianGan)));
			for (int j = 0; j < gongStates[gong].selectedCounts[2]; j++) {
				s.append(String.format("%s|",QiMenChart.qimenjuTGNames[gongStates[gong].selectedItems[2][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (gongStates[gong].hasSelection[3]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenMen)));
			for (int j = 0; j < gongStates[gong].selectedCounts[3]; j++) {
				if (settingsPan == 0) {
					// With the 8-door table only the first eight selected items are written; a
					// ninth is skipped, and the trim below then removes the eighth item's '|'.
					if (j < 8)
						s.append(String.format("%s|",QiMenChart.qimenju8MNames[gongStates[gong].selectedItems[3][j]]));
				}
				else
					s.append(String.format("%s|",QiMenChart.qimenju9MNames[gongStates[gong].selectedItems[3][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (gongStates[gong].hasSelection[4]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenDiGan)));
			for (int j = 0; j < gongStates[gong].selectedCounts[4]; j++) {
				s.append(String.format("%s|",QiMenChart.qimenjuTGNames[gongStates[gong].selectedItems[4][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (gongStates[gong].hasSelection[5]) {
			s.append(String.format("%s=[",resources.getString(R.string.yongshenDiShen)));
			for (int j = 0; j < gongStates[gong].selectedCounts[5]; j++) {
				if (settingsPan == 0)
					s.append(String.format("%s|",QiMenChart.qimenju8SNames[gongStates[gong].selectedItems[5][j]]));
				else
					s.append(String.format("%s|",QiMenChart.qimenju9SNames[gongStates[gong].selectedItems[5][j]]));
			}
			if (s.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.append("],　");
			}
		}
		if (s.length() >= 2) {
			s.deleteCharAt(s.length() - 1);
			s.deleteCharAt(s.length() - 1);
		}

		return s.toString();
	}

	/**
	 * 設置日期範圍spinner的內容
	 */
	private void initDateSpinners() {

		// Year range comes from the chart's solar year, while the initial month and day come from
		// the current date.
		SimpleDateTime now = new SimpleDateTime();

		final int startYear = 1900;
		// The year list runs from 1900 to the engine's upper year inclusive, so item index = year
		// - 1900; e.g. 2024 sits at index 124.
		final int endYear = QiMenEngine.F11();
		final int interval = endYear - startYear;
		String[] s = new String[interval + 1];
		int cntYear = 0;
		for (int i = startYear; i <= endYear; i++) {
			s[cntYear] = new StringBuilder().append(i).toString();
			cntYear++;
		}

		beginYearBox.setItems(s);
		endYearBox.setItems(s);
		beginYearBox.setSelectedIndex(tables.solarTime.getYear()
				- 1900);
		endYearBox.setSelectedIndex(tables.solarTime.getYear()
				- 1900);
		// 初始化月
		String[] m = new String[12];
		String ms = new StringBuilder().append(resources.getString(R.string.cnmonth)).append(" ").toString();
		for (int i = 0; i < 12; i++) {
			m[i] = new StringBuilder().append(i + 1).append(ms).toString();
		}
		beginMonthBox.setItems(m);
		endMonthBox.setItems(m);
		beginMonthBox.setSelectedIndex(now.getMonth() - 1);
		endMonthBox.setSelectedIndex(now.getMonth() - 1);
		// 初始化日spinner
		populateDays(now.getYear(), now.getMonth(), 2);
		beginDayBox.setSelectedIndex(now.getDay() - 1);
		endDayBox.setSelectedIndex(now.getDay() - 1);
	}

	/**
	 * 刷新宫格当前的所有选项，用于选择条件、清空状态等
	 */
	private void refreshAfterSelection() {
		tsAdapter.notifyDataSetChanged();
		jiuXAdapter.notifyDataSetChanged();
		tgAdapter.notifyDataSetChanged();
		baMenAdapter.notifyDataSetChanged();
		dgAdapter.notifyDataSetChanged();
		dsAdapter.notifyDataSetChanged();

		// Rebuilds the derived lists only for the palace currently shown, since only its rows are
		// bound to the grids.
		int gongIndex = gongListBox.getSelectedIndex();
		for (int i = 0; i < 6; i++) {
			gongStates[gongIndex].hasSelection[i] = false;
			int j = 0;
			// Packs checked positions into selectedItems in ascending order; e.g. flags at 2 and 5
			// give items {2,5} and count 2.
			for (int k = 0; k < 9; k++) {
				if (gongStates[gongIndex].checked[i][k]) {
					gongStates[gongIndex].hasSelection[i] = true;
					gongStates[gongIndex].selectedItems[i][j] = k;
					j++;
				}
			}
			// Recomputed on each pass; after the sixth category it reflects all six rows.
			gongStates[gongIndex].hasAny = gongStates[gongIndex].hasSelection[0]
					|| gongStates[gongIndex].hasSelection[1]
					|| gongStates[gongIndex].hasSelection[2]
					|| gongStates[gongIndex].hasSelection[3]
					|| gongStates[gongIndex].hasSelection[4]
							|| gongStates[gongIndex].hasSelection[5];
							gongStates[gongIndex].selectedCounts[i] = j;
		}
		// Runs before the resets below, so the spinners show the palaces that had conditions at
		// this point.
		refreshGongList();
		// 选任意宮时清空各宮，选单宮时清空任意宮
		if (gongIndex == 0) {
			for (int i = 1; i < 10; i++) {
				// refresh is false so the grids stay bound to palace 0 rather than to the last
				// palace reset.
				resetGong(i, false);
			}
			gongIndexes[0] = 0;
			selectedCount = 1;
		} else {
			// The list refreshGongList built above already holds every single palace with conditions.
			resetGong(0, false);
		}
	}

	/**
	 * 构建查询条件的文本
	 */
	private void buildResultText() {
		StringBuilder s = new StringBuilder();

		// Index 0 is the any-palace entry; any other index means the label lists each palace with
		// conditions.
		if (gongListBox.getSelectedIndex() != 0) {
			// 格式加上宮名
			String six = "";
			// Palaces are visited in gongIndexes order, so the label follows ascending palace
			// number.
			for (int i = 0; i < selectedCount; i++) {
				int gongIndex = gongIndexes[i];
				// Name tables here are zero-based while palace numbers start at 1, hence the minus
				// one.
				s.append(String.format("{ %s%s:",QiMenChart.gong9Names[gongIndex - 1],resources.getString(R.string.gong)));
				if (gongStates[gongIndex].geJu != 0)
					s.append(String.format(" %s=[%s]，",resources.getString(R.string.findju_geju),resources.getStringArray(R.array.dynaGeJu)[gongStates[gongIndex].geJu]));
				// The history count is passed to buildGongText as its pan setting, choosing the 8-
				// or 9-name tables.
				int jType = MainActivity.juHistory.count;
				String gongText = buildGongText(gongIndex, jType);

				if (gongText.length() > 0) {
					s.append(String.format("%s }",gongText));
				} else {
					// With no item text the last character is the "，" after the pattern or the ':'
					// after the palace name; it is swapped for the closing brace.
					if (s.length() > 0) {
						s.deleteCharAt(s.length() - 1);
						s.append("}");
					}
				}

				// Relation 0 ends the label after the current palace and clears the connector, so
				// no trimming follows.
				if (gongStates[gongIndex].relation == 0) { // 無關係
					six = "";
					break;
				} else if (gongStates[gongIndex].relation == 1) {
					six = resources.getString(R.string.findju_zuhe_huo);
				} else {
					six = resources.getString(R.string.findju_zuhe_yu);
				}
				s.append(String.format("　%s　",six));
			}
			// Cuts the last two characters of the connector appended after the final palace.
			if (six.length() > 0) {
				s.deleteCharAt(s.length() - 1);
				s.deleteCharAt(s.length() - 1);
			}
		} else { // 任意宮
			// Any-palace form: only entry 0 is described, with the same pattern and item layout as
			// single palaces.
			s.append(String.format("{ %s:",resources.getString(R.string.findju_renyigoong)));
			if (gongStates[0].geJu != 0)
				s.append(String.format(" %s=[%s]，",resources.getString(R.string.findju_geju),resources.getStringArray(R.array.dynaGeJu)[gongStates[0].geJu]));
			int jType = MainActivity.juHistory.count;
			String gongText = buildGongText(0, jType);

			if (gongText.length() > 0) {
				s.append(String.format("%s }",gongText));
			} else {
				if (s.length() > 0) {
					s.deleteCharAt(s.length() - 1);
					s.append("}");
				}
			}
		}

		// Stored before the search starts, so the result screen can show what was asked for.
		MainActivity.juHistory.label = s.toString();
	}

	/**
	 * 清空当前选项
	 */
	public void OnClickClearAll(View v) {
		// Resetting with refresh leaves the adapters bound to palace 9, so the call below rebinds
		// them to the palace actually shown.
		for (int i = 0; i < 10; i++) {
			resetGong(i, true);
		}
		showGongStatus(gongListBox.getSelectedIndex());
		refreshGongList();
	}

	/**
	 * 显示帮助
	 */
	public void OnClickHelp(View v) {
        // Opens the help page through whatever app handles a VIEW intent for this URI.
        Uri uri = Uri.parse(QiMenEngine.datePrefix + "Help/FindJuReadme");  
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}

	/**
	 * 顯示歷史選擇記錄
	 */
	public void OnClickHistory(View v) {
		// A null history list means no earlier search results exist, so only a short notice is
		// shown.
		if (MainActivity.juHistory.items != null) {
			// Static fields are set before launch so the result screen knows its caller and reads
			// stored history instead of new results.
			FindedActivity.findActivity = activity;
			FindedActivity.fromHistory = true;

			Intent intent = new Intent();
			intent.setClass(this, FindedActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, resources
					.getString(R.string.findju_no_history), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询，输出符合条件的起局时间的列表
	 */
	public void OnClickOk(View v) {
		// 未注册时限制试用次数
		if (!QiMenEngine.isMaxYear()) {
			// When the engine reports a limited build, each search uses up one stored count; at 18
			// or more the search is refused, otherwise the count is raised and saved before
			// searching.
			int runCount = DataManager
					.getQSoftRunCount(this);
			if (runCount >= 18) {
				Toast.makeText(this,
						resources
						.getString(R.string.reg_findju),
						Toast.LENGTH_LONG).show();
				return;
			} else {
				runCount++;
				DataManager
				.updateQSoftRunCount(this, runCount);
			}
		}

		// 结束日期（到当日结束）
		SimpleDateTime endTime = new SimpleDateTime(endYearBox.getSelectedIndex()
				+ 1900, endMonthBox
				.getSelectedIndex() + 1, endDayBox.getSelectedIndex() + 1, 23,
				59, 59);

		// A true result means an alert was handled and the search must not start.
		if (DataManager.checkFindJuAlert(this, resources,
				endTime)) {
			return;
		}

		// 格局查询條件至少選一個
		if (geJuListBox.getSelectedIndex() == 0 && selectedCount <= 0) {
			Toast.makeText(this,
					resources
					.getString(R.string.reg_findju_tiaojian_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 顯示進度並初始化進度
		cancelFlag[0] = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.finding_geju));
		LayoutInflater inflater = LayoutInflater
		.from(this);
		View view = inflater.inflate(R.layout.findju, null);
		// Progress views come from a newly inflated layout on each search, replacing the previous
		// dialog's views.
		progressCount = (TextView) view.findViewById(R.id.progressTextCount);
		progressFound = (TextView) view
		.findViewById(R.id.progressTextFindedCount);
		builder.setView(view);
		builder.setNegativeButton(resources.getString(R.string.cancel),
				new CancelListener(this));
		progressDialog = builder.create();
		progressDialog.show();

		// 構建選擇條件文本
		buildResultText();

		// 啟動查询線程
		searchThread = new Thread(searchTask);
		searchThread.start();
	}

	/**
	 * 返回上一级
	 */
	public void OnClickReturn(View v) {
		finish();
	}

	/**
	 * 更新宮位[1,2]關係：
	 */
	public final void updateGongRelation() {
		// A position of -1 means the spinner has nothing selected, e.g. an empty second spinner
		// when only one palace has conditions.
		int selectIndex1 = gongSpinner1.getSelectedItemPosition();
		int selectIndex2 = gongSpinner2.getSelectedItemPosition();

		switch (juRadioGroup.getCheckedRadioButtonId()) {
		case R.id.findWu:// 不考慮關係
			// 選中的宮位1：
			gongStates[gongIndexes[selectIndex1]].relation = 0;
			break;
		case R.id.findOr:// 或關係
			// 選中的宮位1：
			if (selectIndex1 != -1) {
				gongStates[gongIndexes[selectIndex1]].relation = 1;
				// 選中的宮位2：
				if (selectIndex2 != -1) {
					// With exactly two palaces the second spinner holds only one item, so its
					// position is always 0 and the second palace number is read from
					// gongIndexes[1] directly.
					if (selectedCount == 2)
						gongStates[gongIndexes[selectIndex1]].relatedGong = gongIndexes[1];
					else
						gongStates[gongIndexes[selectIndex1]].relatedGong = gongIndexes[selectIndex2];
				} else { 
					gongStates[gongIndexes[selectIndex1]].relatedGong = -1;
				}
			} else { // 第一宮下拉框為空:
				gongStates[gongIndexes[selectIndex1]].relation = -1;
			}
			break;
		case R.id.findAnd:// 与關係
			// 選中的宮位1：
			if (selectIndex1 != -1) {
				gongStates[gongIndexes[selectIndex1]].relation = 2;
				// 選中的宮位2：
				if (selectIndex2 != -1) {
					if (selectedCount == 2)
						gongStates[gongIndexes[selectIndex1]].relatedGong = gongIndexes[1];
					else
						gongStates[gongIndexes[selectIndex1]].relatedGong = gongIndexes[selectIndex2];
				}
			} else { // 第一宮下拉框為空:
				gongStates[gongIndexes[selectIndex1]].relation = -1;
			}
			break;
		}
	}

	/**
	 * 顯示指定宮位的狀態
	 */
	public final void showGongStatus(int gongIndex) {
		// Assigns the palace's own checked rows to the adapters; later writes through an adapter's
		// selected array therefore change this palace's state.
		tsAdapter.selected = gongStates[gongIndex].checked[0];
		jiuXAdapter.selected = gongStates[gongIndex].checked[1];
		tgAdapter.selected = gongStates[gongIndex].checked[2];
		baMenAdapter.selected = gongStates[gongIndex].checked[3];
		dgAdapter.selected = gongStates[gongIndex].checked[4];
		dsAdapter.selected = gongStates[gongIndex].checked[5];

		tsAdapter.notifyDataSetChanged();
		jiuXAdapter.notifyDataSetChanged();
		tgAdapter.notifyDataSetChanged();
		baMenAdapter.notifyDataSetChanged();
		dgAdapter.notifyDataSetChanged();
		dsAdapter.notifyDataSetChanged();

		// Also moves the pattern box to the palace's pattern, which resets it to 0 after
		// resetGong.
		geJuListBox.setSelectedIndex(gongStates[gongIndex].geJu);
	}

	/**
	 * 根据选中项更新指定宮位某类条件的标记
	 */
	public final void updateGeJuFlags(int gong, int di) {
		// Same packing as refreshAfterSelection but for one palace and one category row di.
		gongStates[gong].hasSelection[di] = false;
		int j = 0;
		for (int k = 0; k < 9; k++) {
			if (gongStates[gong].checked[di][k]) {
				gongStates[gong].hasSelection[di] = true;
				gongStates[gong].selectedItems[di][j] = k;
				j++;
			}
		}
		gongStates[gong].hasAny = gongStates[gong].hasSelection[0]
				|| gongStates[gong].hasSelection[1] || gongStates[gong].hasSelection[2]
						|| gongStates[gong].hasSelection[3] || gongStates[gong].hasSelection[4]
		                                              || gongStates[gong].hasSelection[5];
		gongStates[gong].selectedCounts[di] = j;
	}

	/**
	 * 按指定年月填充日spinner
	 */
	public final void populateDays(int y, int m, int which) {
		// Day count depends on year and month, e.g. February of a leap year gives 29 entries.
		int maxDay = QiMenEngine.daysInMonth(y, m);
		String[] s = new String[maxDay];
		String ts = new StringBuilder().append(resources.getString(R.string.cnday))
		.append(" ").toString();
		for (int i = 0; i < maxDay; i++) {
			s[i] = new StringBuilder().append(i + 1).append(ts).toString();
		}

		// 0 => 更改開始日，1 => 更改結束日，2 => 同時設置開始和結束日
		switch (which) {
		case 0:
			beginDayBox.setItems(s);
			break;
		case 1:
			endDayBox.setItems(s);
			break;
		case 2:
			beginDayBox.setItems(s);
			endDayBox.setItems(s);
			break;
		}
	}

	/**
	 * 重置指定宮位为未选选项状态
	 */
	public final void resetGong(int gongIndex, boolean refresh) {
		// selectedItems is left as is; with counts set to 0 its old values are never read.
		gongStates[gongIndex].hasAny = false;
		for (int i = 0; i < 6; i++) {
			gongStates[gongIndex].hasSelection[i] = false;
			for (int j = 0; j < 9; j++) {
				gongStates[gongIndex].checked[i][j] = false;
			}
			gongStates[gongIndex].selectedCounts[i] = 0;
		}
		// Relation and related palace are kept.
		gongStates[gongIndex].geJu = 0;
		// Rebinding refreshes the grids and also resets the pattern box to 0.
		if (refresh)
			showGongStatus(gongIndex);
	}

	/**
	 * 刷新當前單/雙宮選項的各宮下拉框
	 */
	public final void refreshGongList() {
		ArrayList al = new ArrayList();
		String[] gongs = resources.getStringArray(R.array.qimenju9Gong);
		selectedCount = 0;
		// Palace 0 is skipped, so any-palace selections never appear in the spinners.
		for (int i = 1; i < 10; i++) {
			// A palace counts when it has any ticked item or a pattern; e.g. palaces 3 and 7 give
			// gongIndexes {3,7} and selectedCount 2.
			if (gongStates[i].hasAny || gongStates[i].geJu != 0) {
				al.add(gongs[i]);
				gongIndexes[selectedCount] = i;
				selectedCount++;
			}
		}
		int size = al.size();
		String[] d = (String[]) al.toArray(new String[size]);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, d);
		// One palace: spinner one shows it and spinner two is emptied.
		if (size == 1) {
			gongSpinner1.setAdapter(aa);
			// 只有一宮時將另一個下拉框设置為空:
			ArrayAdapter<String> da = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, new String[0]);
			gongSpinner2.setAdapter(da);
		} else if (size == 2) {// 兩宮時兩個下拉框各設一宮：
			String[] da = { d[0] };
			String[] ed = { d[1] };
			ArrayAdapter<String> daa = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, da);
			gongSpinner1.setAdapter(daa);

			ArrayAdapter<String> eaa = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, ed);
			gongSpinner2.setAdapter(eaa);
		} else {
			// Zero or three or more palaces: both spinners share the full list, which is empty
			// when none qualify.
			gongSpinner1.setAdapter(aa);
			gongSpinner2.setAdapter(aa);
		}
	}

	/**
	 * 選擇指定格局
	 * 
	 * @param an
	 *            格局序号
	 */
	public final void selectGeJu(int an) {
		// Applies to the palace the palace box currently shows, index 0 meaning any palace.
		int gongIndex = gongListBox.getSelectedIndex();
		gongStates[gongIndex].geJu = an;
		// Pattern 0 only clears the stored pattern; grids and derived lists are left untouched.
		if (an != 0) {
			switch (an) {
			case 15:
				// resetGong clears geJu and the pattern box, so both are set again after the
				// preset items are ticked.
				resetGong(gongIndex, true);
				// Writing through the adapter works because resetGong with refresh has just bound
				// its selected array to this palace's checked row.
				dgAdapter.selected[6] = true;
				gongStates[gongIndex].geJu = an;
				geJuListBox.setSelectedIndex(an);
				break;
			case 16:
				resetGong(gongIndex, true);
				tgAdapter.selected[6] = true;
				tgAdapter.selected[7] = true;
				tgAdapter.selected[8] = true;
				gongStates[gongIndex].geJu = an;
				geJuListBox.setSelectedIndex(an);
				break;
			}
			// Turns the ticked flags into selectedItems and counts and updates the palace
			// spinners.
			refreshAfterSelection();
		}
	}

	/**
	 * 选择并设置二十三种格局样例之一
	 * 
	 * @param seId
	 *            样式序号
	 */
	public final void applyPattern(int seId) {
		int gongIndex = gongListBox.getSelectedIndex();
		// Any pattern chosen earlier is dropped since each sample sets grid items instead.
		gongStates[gongIndex].geJu = 0;
		if (seId != 0) {
			switch (seId) {
			case 1:
				resetGong(gongIndex, true);
				tsAdapter.selected[0] = true;
				dgAdapter.selected[7] = true;
				break;
			case 2:
				resetGong(gongIndex, true);
				tgAdapter.selected[7] = true;
				dsAdapter.selected[0] = true;
				break;
			case 3:
				resetGong(gongIndex, true);
				tgAdapter.selected[0] = true;
				// Pan setting 0 uses the 8-name door and god tables, others the 9-name tables, so
				// the same sample needs different indexes.
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				dgAdapter.selected[1] = true;
				break;
			case 4:
				resetGong(gongIndex, true);
				tgAdapter.selected[8] = true;
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				dgAdapter.selected[7] = true;
				break;
			case 5:
				resetGong(gongIndex, true);
				tgAdapter.selected[6] = true;
				dgAdapter.selected[8] = true;
				break;
			case 6:
				resetGong(gongIndex, true);
				tgAdapter.selected[7] = true;
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[1] = true;
				} else {
					baMenAdapter.selected[7] = true;
				}
				dgAdapter.selected[6] = true;
				break;
			case 7:
				resetGong(gongIndex, true);
				tgAdapter.selected[8] = true;
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[7] = true;
				} else {
					baMenAdapter.selected[5] = true;
				}
				dgAdapter.selected[1] = true;
				break;
			case 8:
				resetGong(gongIndex, true);
				tsAdapter.selected[2] = true;
				tgAdapter.selected[6] = true;
				baMenAdapter.selected[0] = true;
				break;
			case 9:
				resetGong(gongIndex, true);
				tgAdapter.selected[7] = true;
				if (tables.settingsPanA.pattern == 0) {
					tsAdapter.selected[7] = true;
					baMenAdapter.selected[1] = true;
				} else {
					tsAdapter.selected[8] = true;
					baMenAdapter.selected[7] = true;
				}
				break;
			case 10:
				resetGong(gongIndex, true);
				tgAdapter.selected[8] = true;
				tgAdapter.selected[6] = true;
				if (tables.settingsPanA.pattern == 0) {
					tsAdapter.selected[6] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					tsAdapter.selected[7] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				break;
			case 11:
				resetGong(gongIndex, true);
				tgAdapter.selected[8] = true;
				dgAdapter.selected[5] = true;
				baMenAdapter.selected[0] = true;
				break;
			case 12:
				// Samples tied to one palace switch the palace box first, because
				// refreshAfterSelection reads the box's current index to decide which palace to
				// rebuild.
				gongListBox.setSelectedIndex(7);
				resetGong(7, true);
				// Rows 2 and 3 are the heaven stem and door grids; after resetGong(7, true) the
				// adapters are bound to palace 7, so these flags also show in the grids.
				gongStates[7].checked[2][3] = true;
				gongStates[7].checked[3][0] = true;
				break;
			case 13:
				gongListBox.setSelectedIndex(3);
				resetGong(3, true);
				gongStates[3].checked[2][3] = true;
				gongStates[3].checked[3][0] = true;
				break;
			case 14:
				gongListBox.setSelectedIndex(2);
				resetGong(2, true);
				gongStates[2].checked[2][8] = true;
				gongStates[2].checked[3][0] = true;
				break;
			case 15:
				resetGong(gongIndex, true);
				tsAdapter.selected[2] = true;
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				tgAdapter.selected[6] = true;
				tgAdapter.selected[7] = true;
				tgAdapter.selected[8] = true;
				break;
			case 16:
				resetGong(gongIndex, true);
				if (tables.settingsPanA.pattern == 0) {
					tsAdapter.selected[6] = true;
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					tsAdapter.selected[7] = true;
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				tgAdapter.selected[6] = true;
				tgAdapter.selected[7] = true;
				tgAdapter.selected[8] = true;
				break;
			case 17:
				resetGong(gongIndex, true);
				tsAdapter.selected[3] = true;
				if (tables.settingsPanA.pattern == 0) {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[1] = true;
					baMenAdapter.selected[7] = true;
				} else {
					baMenAdapter.selected[0] = true;
					baMenAdapter.selected[5] = true;
					baMenAdapter.selected[7] = true;
				}
				tgAdapter.selected[6] = true;
				tgAdapter.selected[7] = true;
				tgAdapter.selected[8] = true;
				break;
			case 18:
				resetGong(gongIndex, true);
				tgAdapter.selected[7] = true;
				if (tables.settingsPanA.pattern == 0) {
					tsAdapter.selected[7] = true;
					baMenAdapter.selected[4] = true;
				} else {
					tsAdapter.selected[8] = true;
					baMenAdapter.selected[8] = true;
				}
				dgAdapter.selected[0] = true;
				break;
			case 19:
				resetGong(gongIndex, true);
				tgAdapter.selected[6] = true;
				if (tables.settingsPanA.pattern == 0) {
					tsAdapter.selected[6] = true;
					baMenAdapter.selected[3] = true;
				} else {
					tsAdapter.selected[7] = true;
					baMenAdapter.selected[3] = true;
				}
				dgAdapter.selected[1] = true;
				break;
			case 20:
				gongListBox.setSelectedIndex(1);
				resetGong(1, true);
				gongStates[1].checked[0][1] = true;
				gongStates[1].checked[2][4] = true;
				gongStates[1].checked[3][6] = true;
				break;
			case 21:
				gongListBox.setSelectedIndex(3);
				resetGong(3, true);
				gongStates[3].checked[0][4] = true;
				gongStates[3].checked[2][2] = true;
				gongStates[3].checked[3][2] = true;
				break;
			case 22:
				gongListBox.setSelectedIndex(7);
				resetGong(7, true);
				gongStates[7].checked[2][1] = true;
				if (tables.settingsPanA.pattern == 0) {
					gongStates[7].checked[0][5] = true;
					gongStates[7].checked[3][5] = true;
				} else {
					gongStates[7].checked[0][6] = true;
					gongStates[7].checked[3][1] = true;
				}
				break;
			case 23:
				resetGong(gongIndex, true);
				tgAdapter.selected[6] = true;
				tsAdapter.selected[2] = true;
				baMenAdapter.selected[3] = true;
				dgAdapter.selected[1] = true;
				break;
			default:
				break;
			}
			// Every nonzero sample, including unknown ids that fall to default, ends with the
			// derived lists rebuilt.
			refreshAfterSelection();
		}
	}

	/** 初始化界面、适配器与监听器 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qimenju);
		resources = MainActivity.resources;
		juName = resources.getString(R.string.ju);

		activity = this;

		// 初始化10宮的狀態
		gongStates = new QiPanState[10];
		for (int i = 0; i < 10; i++) {
			gongStates[i] = new QiPanState();
		}
		cancelFlag = new boolean[1];
		cancelFlag[0] = false;

		gongIndexes = new int[10]; // 保存選中宮位的值
		selectedCount = 0; // 保存選中的宮數量
		gongList = new ArrayList();
		// 界面布局
		tgGrid = (GridViewTouch) findViewById(R.id.findTG);
		dgGrid = (GridViewTouch) findViewById(R.id.findDG);
		tsGrid = (GridViewTouch) findViewById(R.id.findTS);
		jiuXGrid = (GridViewTouch) findViewById(R.id.find9X);
		baMenGrid = (GridViewTouch) findViewById(R.id.find8M);
		dsGrid = (GridViewTouch) findViewById(R.id.findDS);
		dayGanIsNull = (CheckBox) findViewById(R.id.findju_daygan_isnull);
		hourGanIsNull = (CheckBox) findViewById(R.id.findju_shigan_isnull);
		xingIsZhiFu = (CheckBox) findViewById(R.id.findju_xing_is_zhifu);
		mengIsZhiShi = (CheckBox) findViewById(R.id.findju_meng_is_zhishi);

		// 初始化开始和结束日期
		SimpleDateTime now = new SimpleDateTime();
		beginDate = new SimpleDateTime();
		beginDate.setDateTime(tables.solarTime.getYear(), now
				.getMonth(), now.getDay(), 0, 0, 0);
		endDate = new SimpleDateTime();
		endDate.setDateTime(tables.solarTime.getYear(), now.getMonth(), now.getDay(), 23,
				59, 59);

		// Pan setting 0 labels the god, earth god and door grids with the 8-name tables, any other
		// value with the 9-name tables; buildGongText makes the same choice from its own argument.
		if (tables.settingsPanA.pattern == 0) {
			tsAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.qimenju8SNames,
					gongStates[0].checked[0], gridZero);
			dsAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.tianJiangNames,
					gongStates[0].checked[5], gridFive); // 新建地神
			baMenAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.qimenju8MNames,
					gongStates[0].checked[3], gridThree); // 新建八门
		} else {
			tsAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.qimenju9SNames,
					gongStates[0].checked[0], gridZero);
			dsAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.qimenju9SAltNames,
					gongStates[0].checked[5], gridFive);
			baMenAdapter = new QiMenJuItemAdapter(this, this, QiMenChart.qimenju9MNames,
					gongStates[0].checked[3], gridThree);
		}

		jiuXAdapter = new QiMenJuItemAdapter(this, this,
				resources.getStringArray(R.array.qimenju9X),
				gongStates[0].checked[1], gridOne); // 新建九星
		tgAdapter = new QiMenJuItemAdapter(this, this,resources.getStringArray(R.array.qimenjuTG),
				gongStates[0].checked[2], gridTwo);
		dgAdapter = new QiMenJuItemAdapter(this, this,resources.getStringArray(R.array.qimenjuTG),
				gongStates[0].checked[4], gridFour);

		tsGrid.setAdapter(tsAdapter);
		jiuXGrid.setAdapter(jiuXAdapter);
		tgGrid.setAdapter(tgAdapter);
		baMenGrid.setAdapter(baMenAdapter);
		dgGrid.setAdapter(dgAdapter);
		dsGrid.setAdapter(dsAdapter);

		deselectButton = (Button) findViewById(R.id.btnDeSelect);
		gongListBox = (ListBox) findViewById(R.id.findGongSpinner);
		gongListBox.setItems(resources
				.getStringArray(R.array.qimenju9Gong));
		// Starts on index 0, the any-palace entry, matching the adapters' initial binding to
		// palace 0.
		gongListBox.setSelectedIndex(0);
		gongListBox.setListener(new QiMenJuPickListener(this));
		deselectButton.setOnClickListener(new QiMenJuRefreshClickListener(this));

		beginListener = new QiMenJuStartDateListener(this);
		endListener = new QiMenJuEndDateListener(this);

		beginYearBox = (ListBox) findViewById(R.id.findBeginYear);
		beginMonthBox = (ListBox) findViewById(R.id.findBeginMonth);
		beginDayBox = (ListBox) findViewById(R.id.findBeginDay);

		endYearBox = (ListBox) findViewById(R.id.findEndYear);
		endMonthBox = (ListBox) findViewById(R.id.findEndMonth);
		endDayBox = (ListBox) findViewById(R.id.findEndDay);

		// Only year and month boxes get listeners, since changing them can change the number of
		// days.
		beginYearBox.setListener(beginListener);
		beginMonthBox.setListener(beginListener);

		endYearBox.setListener(endListener);
		endMonthBox.setListener(endListener);

		// Needs the six date boxes looked up first and uses the chart's solar year for the initial
		// year.
		initDateSpinners();// 初始化起始和结束日期的填空框

		gongSpinner1 = (Spinner) findViewById(R.id.findGongSpinner1);
		gongSpinner2 = (Spinner) findViewById(R.id.findGongSpinner2);
		gongSpinner1.setOnItemSelectedListener(new QiMenJuSpinnerListener(
				this));
		gongSpinner2
		.setOnItemSelectedListener(new QiMenJuOtherSpinnerListener(this));
		juRadioGroup = (RadioGroup) findViewById(R.id.findjuGroup);
		juRadioGroup.setOnCheckedChangeListener(new QiMenJuRadioListener(this));

		geJuListBox = (ListBox) findViewById(R.id.findGeJuSpinner);
		geJuListBox.setItems(resources
				.getStringArray(R.array.dynaGeJu));
		geJuListBox.setSelectedIndex(0);
		geJuListBox.setListener(new QiMenJuGridListener(this));

		// Fills the palace spinners once at start; with no conditions yet both are empty.
		refreshGongList();
		// Created last, after all views it may touch have been looked up.
		uiHandler = new QiJuHandler(this);
	}
}
