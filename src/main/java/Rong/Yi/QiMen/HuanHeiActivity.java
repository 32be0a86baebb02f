/*
 * Lets the user pick a date and time with five ListBox pickers, then shows the lunar date, the
 * four ganzhi pillars and two rows of twelve spirits laid over the twelve branches. onCreate takes
 * the starting time and Resources from MainActivity, and fillPickers fills and selects the
 * pickers. Every path ends in refresh, which rebuilds state from the picker indices and calls
 * layoutPillars. The pickers store year as 1900 plus index and month and day as 1 plus index, and
 * the step buttons and refresh all depend on that mapping. layoutPillars rotates spirit numbers
 * into the two ActivityHolder arrays, and fillPillarViews paints them.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HuanHeiActivity extends Activity {

	Resources resources;

	TextView lunarText;
	TextView ganzhiText;

	ListBox yearBox;
	ListBox monthBox;
	ListBox dayBox;
	ListBox hourBox;
	ListBox minuteBox;

	Button selectTimeButton;

	/**
	 * Time last built from the pickers by refresh; before the first refresh, the solar time taken
	 * from MainActivity.qiMenState in onCreate.
	 */
	SimpleDateTime state;

	/**
	 * One holder per branch slot: pageIndex is the slot and pageSize is the spirit number placed
	 * there. layoutPillars replaces all twelve on every call.
	 */
	ActivityHolder [] dayPillars = new ActivityHolder[12];
	ActivityHolder [] hourPillars = new ActivityHolder[12];

	// Branch at which the twelve-spirit cycle starts for the given branch
	private static int getBranchValue(int i) {
		int r = 0;
		// Opposite branches share a start, so 1 and 7 both give 10. Inputs 2 and 8 match no case
		// and keep r = 0, so their cycle starts at slot 0.
		switch (i % 12) {
		case 0:
		case 6:
			r = 8;
			break;
		case 1:
		case 7:
			r = 10;
			break;
		case 3:
		case 9:
			r = 2;
			break;
		case 4:
		case 10:
			r = 4;
			break;
		case 5:
		case 11:
			r = 6;
			break;
		}
		return r;
	}

	/**
	 * Writes a table of twelve spirit numbers into two rows of TextViews inside ll. Slot i of
	 * pillarTable goes to the i-th branch view and the i-th spirit view, so both id arrays must
	 * stay in branch order from dz_zhi to dz_hai.
	 */
	private static void fillPillarViews(LinearLayout ll, ActivityHolder [] pillarTable) {
		
		TextView [] zhiIds = {
			(TextView)ll.findViewById(R.id.dz_zhi),
			(TextView)ll.findViewById(R.id.dz_chou),
			(TextView)ll.findViewById(R.id.dz_yin),
			(TextView)ll.findViewById(R.id.dz_mao),
			(TextView)ll.findViewById(R.id.dz_chen),
			(TextView)ll.findViewById(R.id.dz_shi),
			(TextView)ll.findViewById(R.id.dz_wu),
			(TextView)ll.findViewById(R.id.dz_wei),
			(TextView)ll.findViewById(R.id.dz_shen),
			(TextView)ll.findViewById(R.id.dz_you),
			(TextView)ll.findViewById(R.id.dz_xu),
			(TextView)ll.findViewById(R.id.dz_hai)
		};

		TextView [] shenIds = {
			(TextView)ll.findViewById(R.id.hhShen0),
			(TextView)ll.findViewById(R.id.hhShen1),
			(TextView)ll.findViewById(R.id.hhShen2),
			(TextView)ll.findViewById(R.id.hhShen3),
			(TextView)ll.findViewById(R.id.hhShen4),
			(TextView)ll.findViewById(R.id.hhShen5),
			(TextView)ll.findViewById(R.id.hhShen6),
			(TextView)ll.findViewById(R.id.hhShen7),
			(TextView)ll.findViewById(R.id.hhShen8),
			(TextView)ll.findViewById(R.id.hhShen9),
			(TextView)ll.findViewById(R.id.hhShen10),
			(TextView)ll.findViewById(R.id.hhShen11),
		};
		
		// 生成十二地支
		// 生成十二神
		// 将十二神附加到地支上显示
		// 根据十二神显示不同的样式

		for (int i = 0; i < 12; i++) {
			String shen = QiMenChart.yuanShen12Names[pillarTable[i].pageSize];
			// The first two characters of the spirit name are stacked on two lines, so every name
			// in yuanShen12Names needs at least two characters or substring throws.
			shenIds[i].setText(shen.substring(0, 1) + "\n" + shen.substring(1, 2));
			TextStyle.applyTextStyle(zhiIds[i], 0, 0);
			TextStyle.applyTextStyle(shenIds[i], 0, -3);
			// Spirit numbers 0, 1, 4, 5, 7 and 10 get black text on huandao_border; the other six
			// get white text on heidao_border.
			if (pillarTable[i].pageSize == 0 || 
			pillarTable[i].pageSize == 1 || 
			pillarTable[i].pageSize == 4 ||
			pillarTable[i].pageSize == 5 ||
			pillarTable[i].pageSize == 7 ||
			pillarTable[i].pageSize == 10) {
				shenIds[i].setTextColor(Color.BLACK);
				shenIds[i].setBackgroundResource(R.drawable.huandao_border);
			} else {
				shenIds[i].setTextColor(Color.WHITE);
				shenIds[i].setBackgroundResource(R.drawable.heidao_border);
			}
		}

	}


	/**
	 * Builds both spirit tables for t and paints them. The hour table starts from the branch of
	 * the day code and the day table from the branch of the month pillar. From each start slot the
	 * spirits 0 to 11 run forward and wrap. Example: dayCode 15 gives w = 3 and getBranchValue(3)
	 * = 2, so hourPillars[2] gets 0, hourPillars[3] gets 1, and hourPillars[1] ends with 11.
	 */
	private void layoutPillars(SimpleDateTime t) {
		int cur = 0;
		int yuepillar = QiMenEngine.monthGanZhi(t);
		int rigan =  QiMenEngine.dayCode(t);

		// New holders are made on each call, so no spirit number from an earlier date survives.
		for (int i = 0; i < 12; i++) {
			this.hourPillars[i] = new ActivityHolder(this);
			this.hourPillars[i].pageIndex = i;
			this.dayPillars[i] = new ActivityHolder(this);
			this.dayPillars[i].pageIndex = i;
		}

		int w = rigan % 12;
		int m = yuepillar % 12;
		int p = getBranchValue(w);
		int v = getBranchValue(m);
		int hj = 0;
		int vj = 0;
		// Twelve steps of +1 mod 12 from any start visit every slot once, so each table gets all
		// twelve spirit numbers with no gaps or repeats.
		for (; cur < 12; cur++) {
			this.hourPillars[p].pageSize = hj;
			p = (p + 1) % 12;
			hj = (hj + 1) % 12;
			this.dayPillars[v].pageSize = vj;
			v = (v + 1) % 12;
			vj = (vj + 1) % 12;
		}
		
		// The table built from the day code goes to the hour layout, and the one built from the
		// month pillar goes to the day layout.
		fillPillarViews((LinearLayout)findViewById(R.id.hhHourLayout), hourPillars);
		fillPillarViews((LinearLayout)findViewById(R.id.hhDayLayout), dayPillars);
	}

	public void OnClickCancel(View v) {
		finish();
	}

	/**
	 * Moves the pickers one day forward. d is the next day, 1-based. Past the month's end it rolls
	 * to day 1 of the next month, and past December to January of the next year, capped at 2100.
	 * Example: 31 January gives d = 32 > 31, so the pickers become 1 February.
	 */
	public void OnClickNextDay(View v) {
		int y = 1900 + yearBox.getSelectedIndex();
		int m = 1 + monthBox.getSelectedIndex();
		int d = 1 + dayBox.getSelectedIndex() + 1;

		int dc = QiMenEngine.daysInMonth(y, m);
		if (d > dc) {
			m++;
			if (m > 12) {
				m = 1;
				y++;
				y = (y > 2100) ? 2100 : y;
				yearBox.setSelectedIndex(y - 1900);
			}
			monthBox.setSelectedIndex(m - 1);
			// The day list is refilled for the new month before the day index is set, because
			// setSelectedIndex ignores indexes at or beyond the current item count.
			fillDayList(y, m);
			d = 1;
		}

		dayBox.setSelectedIndex(d - 1);
		refresh();
	}

	/**
	 * Moves to the next month, wrapping December to January of the next year. Instead of keeping
	 * the current day, it selects the day of the date that QiMenEngine.solarTermDate returns for
	 * that year and month.
	 */
	public void OnClickNextMonth(View v) {
		int y = 1900 + yearBox.getSelectedIndex();
		int m = 1 + monthBox.getSelectedIndex() + 1;
		if (m > 12) {
			m = 1;
			y++;
			yearBox.setSelectedIndex(y - 1900);
		}
		monthBox.setSelectedIndex(m - 1);
		fillDayList(y, m);
		SimpleDateTime time = QiMenEngine.solarTermDate(y, m,1);
		dayBox.setSelectedIndex(time.getDay() - 1);
		refresh();
	}

	/**
	 * Moves one day back. From day 1 it goes to the last day of the previous month, and from 1
	 * January to 31 December of the year before, never going below 1900.
	 */
	public void OnClickPrevDay(View v) {
		int y = 1900 + yearBox.getSelectedIndex();
		int m = 1 + monthBox.getSelectedIndex();
		int d = 1 + dayBox.getSelectedIndex() - 1;

		if (d <= 0) {
			m--;
			if (m <= 0) {
				m = 12;
				y--;
				y = (y < 1900) ? 1900 : y;
				yearBox.setSelectedIndex(y - 1900);
			}
			monthBox.setSelectedIndex(m - 1);
			fillDayList(y, m);
			d = QiMenEngine.daysInMonth(y, m);
		}

		dayBox.setSelectedIndex(d - 1);
		refresh();
	}

	/**
	 * Mirrors OnClickNextMonth one month back: January wraps to December of the previous year, and
	 * the year is held at 1900 or later.
	 */
	public void OnClickPrevMonth(View v) {
		int y = 1900 + yearBox.getSelectedIndex();
		int m = 1 + monthBox.getSelectedIndex() - 1;
		if (m <= 0) {
			m = 12;
			y--;
			y = (y < 1900) ? 1900 : y;
			yearBox.setSelectedIndex(y - 1900);
		}
		monthBox.setSelectedIndex(m - 1);
		fillDayList(y, m);
		SimpleDateTime time = QiMenEngine.solarTermDate(y, m,1);
		dayBox.setSelectedIndex(time.getDay() - 1);
		refresh();
	}

	/**
	 * Rebuilds state from the five picker indices and shifts it with QiMenEngine.shiftToNextDay.
	 * It then shows the lunar date and the year, month, day and time ganzhi of the shifted time,
	 * while state itself keeps the unshifted picker time.
	 */
	public final void refresh() {
		int y = 1900 + yearBox.getSelectedIndex();
		int m = 1 + monthBox.getSelectedIndex();
		int d = 1 + dayBox.getSelectedIndex();
		int hh = hourBox.getSelectedIndex();
		int mm = minuteBox.getSelectedIndex();

		state = new SimpleDateTime(y, m, d, hh, mm, 0);
		SimpleDateTime t = QiMenEngine.shiftToNextDay(state);
		LunarDate lunarDate = QiMenEngine.toLunar(t);
		lunarText.setText(resources.getString(R.string.nonglititle)
				+ lunarDate.formatChinese(resources));

		int year = QiMenEngine.yearGanZhi(t);
		int month = QiMenEngine.monthGanZhi(t);
		int day = QiMenEngine.dayCode(t);
		int time = QiMenEngine.ganZhiOfDate(t);

		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.gztitle))
			.append(QiMenEngine.ganZhiName(year))
			.append(" ")
			.append(QiMenEngine.ganZhiName(month))
			.append(" ")
			.append(QiMenEngine.ganZhiName(day))
			.append(" ")
			.append(QiMenEngine.ganZhiName(time));
		
		ganzhiText.setText(sb.toString());
		// The spirit tables are redrawn only when DataManager.checkFindJuAlert returns false for
		// state; otherwise the earlier tables stay on screen.
		if (!DataManager.checkFindJuAlert(this, resources, state))
			layoutPillars(t);
	}

	/**
	 * Fills the day picker with one label per day of month m in year y: the day number, then the
	 * cnday string and a space. The single builder first makes that suffix, then is cleared and
	 * reused for each label.
	 */
	protected final void fillDayList(int y, int m) {
		int dc = QiMenEngine.daysInMonth(y, m);
		String[] dayNames = new String[dc];
		StringBuilder builder = new StringBuilder();
		String day = builder.append(resources.getString(R.string.cnday))
				.append(" ").toString();
		for (int i = 0; i < dc; i++) {
			builder.delete(0, builder.length());
			dayNames[i] = builder.append(i + 1).append(day).toString();
		}
		this.dayBox.setItems(dayNames);
	}

	/**
	 * Fills all five pickers from state, selects its values, then calls refresh. The year list
	 * runs from 1900 to QiMenEngine.F11(), so index i is year 1900 + i. The selected year index
	 * comes from QiMenEngine.F12 applied to the state year, while the day list is sized from the
	 * state year itself.
	 */
	protected final void fillPickers(SimpleDateTime state) {
		int endYear = QiMenEngine.F11();
		int currentYear = QiMenEngine.F12(state.getYear());
		int curYearIndex = currentYear - 1900;

		String[] yearNames = new String[(endYear - 1900) + 1];

		for (int i = 1900; i <= endYear; i++) {
			yearNames[i - 1900] = "" + i;
		}
		this.yearBox.setItems(yearNames);
		this.yearBox.setSelectedIndex(curYearIndex);

		String[] monthNames = new String[12];
		StringBuilder str = new StringBuilder();
		String yuefen = str.append(resources.getString(R.string.cnmonth))
				.append(" ").toString();
		for (int i = 0; i < 12; i++) {
			str.delete(0, str.length());
			monthNames[i] = str.append(i + 1).append(yuefen).toString();
		}
		this.monthBox.setItems(monthNames);
		this.monthBox.setSelectedIndex(state.getMonth() - 1);

		fillDayList(state.getYear(), state.getMonth());

		this.dayBox.setSelectedIndex(state.getDay() - 1);

		// Hour and minute pickers are zero-based, so the index equals the hour or minute value.
		String[] hourNames = new String[24];
		for (int i = 0; i < 24; i++) {
			hourNames[i] = String.valueOf(i) + "时";
		}
		String[] minuteNames = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteNames[i] = String.valueOf(i) + "分";
		}
		this.hourBox.setItems(hourNames);
		this.hourBox.setSelectedIndex(state.getHour());
		this.minuteBox.setItems(minuteNames);
		this.minuteBox.setSelectedIndex(state.getMinute());

		refresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huan_hei);

		// resources and state must be set before fillPickers, which reads both.
		resources = MainActivity.resources;

		state = MainActivity.qiMenState.solarTime;

		yearBox = (ListBox) findViewById(R.id.listboxYear);
		monthBox = (ListBox) findViewById(R.id.listboxMonth);
		dayBox = (ListBox) findViewById(R.id.listboxDay);
		hourBox = (ListBox) findViewById(R.id.listboxHour);
		minuteBox = (ListBox) findViewById(R.id.listboxMinute);

		selectTimeButton = (Button) findViewById(R.id.selectTimeCur);
		lunarText = (TextView) findViewById(R.id.tvnl);
		ganzhiText = (TextView) findViewById(R.id.tvgzl);

		this.fillPickers(this.state);

		// Listeners are attached only after every picker holds items and a selection.
		this.yearBox.setListener(new YearMonthSelectListener(this));
		this.monthBox.setListener(new MonthYearSelectListener(this));
		this.dayBox.setListener(new SelectRefreshListener(this));
		this.hourBox.setListener(new SelectRefreshAltListener(this));
		this.minuteBox.setListener(new SelectRefreshThirdListener(this));

		this.selectTimeButton.setOnClickListener(new ShowChartClickListener(this));
	}
}
