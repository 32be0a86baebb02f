/*
 * Collects search conditions for saved charts and returns them to the caller through the Intent
 * that started this screen. onCreate finds the views, fills the class and year lists, and seeds
 * the six date boxes with today's date through initDefaults and fillDays. It then attaches
 * listeners to the date boxes and to both radio groups. showCondition and setWhereRootVisible
 * switch which condition widgets are shown, while findAll and findWhere hold the chosen scope and
 * field. OnClickOk checks the date range, copies only the chosen field's value into extras and
 * finishes with result 1; OnClickCancel finishes with -1.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

public class FindHistory extends Activity { 
	ListBox clsList;
	ListBox yearList;
	ListBox beginYearBox;
	ListBox beginMonthBox;
	ListBox beginDayBox;
	ListBox endYearBox;
	ListBox endMonthBox;
	ListBox endDayBox;
	/**
	 * One listener is shared by the begin year and month boxes and another by the end year and
	 * month boxes; the day boxes get none.
	 */
	OnItemSelectListener beginListener;
	OnItemSelectListener endListener;
	LinearLayout whereRootLayout;
	LinearLayout dateLayout;
	protected int findAll = 0; // 1 applies the condition chosen by findWhere
	protected int findWhere = 0; 
	// 0: class, 1: name, 2: year, 3: title, 4: note text, 5: date range
	protected RadioGroup typeGroup;
	protected RadioGroup whereGroup;
	protected EditText nameEdit;
	protected EditText titleEdit;
	protected EditText textEdit;
	Resources resources;

	private void initDefaults() {
		// Fill the date boxes and select today's date
		String[] years = new String[2100 - 1900 + 1];
		SimpleDateTime nowTime = new SimpleDateTime();
		for(int year = 1900; year <= 2100; year++) {
			years[year - 1900] = year + "";
		}
		beginYearBox.setItems(years);
		endYearBox.setItems(years);
		beginYearBox.setSelectedIndex(nowTime.getYear() - 1900);
		endYearBox.setSelectedIndex(nowTime.getYear() - 1900);
		
		String[] months = new String[12];
		// Month labels are 1-based numbers followed by the localized suffix, while the box index
		// is month - 1.
		String cnmonth = resources.getString(R.string.cnmonth) + " ";
		for(int month = 0; month < 12; month++) {
			months[month] = (month + 1) + cnmonth;
		}
		beginMonthBox.setItems(months);
		endMonthBox.setItems(months);
		beginMonthBox.setSelectedIndex(nowTime.getMonth() - 1);
		endMonthBox.setSelectedIndex(nowTime.getMonth() - 1);
		
		// The day lists must be filled for the current month before today's day index can be
		// selected in them.
		fillDays(nowTime.getYear(), nowTime.getMonth(), 2);
		beginDayBox.setSelectedIndex(nowTime.getDay() - 1);
		endDayBox.setSelectedIndex(nowTime.getDay() - 1);
	}
	
	public void OnClickCancel(View view) {
		// Hands back the launching Intent with code -1 and without the search extras that
		// OnClickOk would add.
		setResult(-1, getIntent());
		finish();
	}
	
	public void OnClickOk(View view) {
		SimpleDateTime dateBegin = new SimpleDateTime();
		SimpleDateTime dateEnd = new SimpleDateTime();
		int beginYear = 1900 + beginYearBox.getSelectedIndex();
		int beginMonth = 1 + beginMonthBox.getSelectedIndex();
		int beginDay = 1 + beginDayBox.getSelectedIndex();
		int endYear = 1900 + endYearBox.getSelectedIndex();
		int endMonth = 1 + endMonthBox.getSelectedIndex();
		int endDay = 1 + endDayBox.getSelectedIndex();
		// The begin date starts at 00:00:00 and the end at 23:59:59, so a range that begins and
		// ends on the same day passes the check below.
		dateBegin.setDateTime(beginYear, beginMonth, beginDay, 0, 0, 0);
		dateEnd.setDateTime(endYear, endMonth, endDay, 23, 59, 59);;
		// The range is checked even when findAll is 0 or another field is chosen; on failure the
		// toast shows and the screen stays open.
		if(dateBegin.isAfter(dateEnd)) {
			Toast toast = Toast.makeText(this, resources.getString(R.string.findju_tip_endtime_da_begintime), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		// Extras are added to the same Intent that started this screen, and that Intent is
		// returned as the result.
		Intent data = this.getIntent();
		data.putExtra("findAll", findAll);
		// With findAll 0 only the findAll flag is sent, and no field value goes back to the
		// caller.
		if(findAll == 1) {
			data.putExtra("findWhere", findWhere);
			switch(findWhere) {
			case 0:
				data.putExtra("findCls", clsList.getText().toString().trim());
				break;
			case 1:
				data.putExtra("findName", nameEdit.getText().toString().trim());
				break;
			case 2:
				// The year list uses the same 1900 offset, so index 84 gives 1984.
				data.putExtra("findYear", 1900 + yearList.getSelectedIndex());
				break;
			case 3:
				data.putExtra("findTitle", titleEdit.getText().toString().trim());
				break;
			case 4:
				data.putExtra("findText", textEdit.getText().toString().trim());
				break;
			// The date range reuses the values already computed and checked above.
			case 5:
				data.putExtra("findFromYear", beginYear);
				data.putExtra("findFromMonth", beginMonth);
				data.putExtra("findFromDay", beginDay);
				data.putExtra("findToYear", endYear);
				data.putExtra("findToMonth", endMonth);
				data.putExtra("findToDay", endDay);
				break;
			}
		}
		this.setResult(1, data);
		finish();
	}
	
	public final void showCondition(int type) {
		// Every condition widget is hidden first so at most one stays visible; a type outside 0 to
		// 5 leaves all of them hidden.
		clsList.setVisibility(View.GONE);
		yearList.setVisibility(View.GONE);
		nameEdit.setVisibility(View.GONE);
		titleEdit.setVisibility(View.GONE);
		textEdit.setVisibility(View.GONE);
		dateLayout.setVisibility(View.GONE);
		switch(type) {
		case 0:
			clsList.setVisibility(View.VISIBLE);
			break;
		case 1:
			nameEdit.setVisibility(View.VISIBLE);
			break;
		case 2:
			yearList.setVisibility(View.VISIBLE);
			break;
		case 3:
			titleEdit.setVisibility(View.VISIBLE);
			break;
		case 4:
			textEdit.setVisibility(View.VISIBLE);
			break;
		case 5:
			dateLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	// which: 0 begin days, 1 end days, 2 both
	public final void fillDays(int year, int month, int which) {
		// The label count follows QiMenEngine.daysInMonth; if it returns 29, the labels run from 1
		// to 29, each with the localized day suffix.
		int daysCount = QiMenEngine.daysInMonth(year, month);
		String[] days = new String[daysCount];
		String cnday = resources.getString(R.string.cnday) + " ";
		for(int day = 0; day < days.length; day++) {
			days[day] = (day + 1) + cnday;
		}
		// A which value outside 0 to 2 builds the labels but changes neither box.
		switch(which) {
		case 0:
			beginDayBox.setItems(days);
			break;
		case 1:
			endDayBox.setItems(days);
			break;
		case 2:
			beginDayBox.setItems(days);
			endDayBox.setItems(days);
			break;
		}
	}
	
	public final void setWhereRootVisible(boolean visibleAll) {
		// Passing true hides the condition area and passing false shows it.
		if(visibleAll)
			whereRootLayout.setVisibility(View.GONE);
		else
			whereRootLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.openhistory_find);
		// Resources must be set before initDefaults runs, because it and fillDays read localized
		// strings from them.
		resources = MainActivity.resources;
		// Both date listeners receive this activity before its views are looked up.
		beginListener = new FindHistoryFromDateListener(this);
		endListener = new FindHistoryToDateListener(this);
		
		clsList = (ListBox)findViewById(R.id.listQMCls);
		yearList = (ListBox)findViewById(R.id.listNianMing);
		nameEdit = (EditText)findViewById(R.id.openhistory_findname);
		titleEdit = (EditText)findViewById(R.id.openhistory_findtitle);
		textEdit = (EditText)findViewById(R.id.openhistory_findtext);
		typeGroup = (RadioGroup)findViewById(R.id.findHistoryGroup);
		whereGroup = (RadioGroup)findViewById(R.id.findHistoryWhere);
		dateLayout = (LinearLayout)findViewById(R.id.openhistory_find_date_layout);
		beginYearBox = (ListBox)findViewById(R.id.findBeginYear);
		beginMonthBox = (ListBox)findViewById(R.id.findBeginMonth);
		beginDayBox = (ListBox)findViewById(R.id.findBeginDay);
		endYearBox = (ListBox)findViewById(R.id.findEndYear);
		endMonthBox = (ListBox)findViewById(R.id.findEndMonth);
		endDayBox = (ListBox)findViewById(R.id.findEndDay);
		whereRootLayout = (LinearLayout)findViewById(R.id.openhistory_where_root);
		
		beginYearBox.setListener(beginListener);
		beginMonthBox.setListener(beginListener);
		endYearBox.setListener(endListener);
		endMonthBox.setListener(endListener);
		
		// Names and ids go into two arrays at the same index, so the class at position i keeps its
		// id at clsId[i].
		ArrayList<ClsItem> list = DataManager.listClasses(false);
		int listCount = list.size();
		String[] cls = new String[listCount];
		long[] clsId = new long[listCount];
		for(int i = 0; i < listCount; i++)
		{
			ClsItem item = (ClsItem)list.get(i);
			cls[i] = item.name;
			clsId[i] = item.id;
		}
		clsList.setItems(cls);
		clsList.setItemIds(clsId);
		clsList.setSelectedIndex(0);
		
		String[] years = new String[2100 - 1900 + 1];
		for(int year = 1900; year <= 2100; year++)
		{
			years[year - 1900] = year + "";
		}
		yearList.setItems(years);
		// Index 84 preselects 1984.
		yearList.setSelectedIndex(84);
		initDefaults();
		
		// The condition area starts hidden, before the radio group listeners are attached.
		setWhereRootVisible(true);
		typeGroup.setOnCheckedChangeListener(new FindHistoryScopeChangeListener((FindHistory)this)); 
		whereGroup.setOnCheckedChangeListener(new FindHistoryFieldChangeListener((FindHistory)this)); 
	}
}
