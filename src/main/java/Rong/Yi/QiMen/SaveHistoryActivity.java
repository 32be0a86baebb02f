/*
 * Form for saving a new chart history record or editing an existing one. onCreate fills a class
 * ListBox from DataManager and a 1900–2100 year ListBox; when given a record id, it loads that
 * record back into the fields and shows the year's gan-zhi name. OnClickSaveOk rejects an empty
 * title or memo, packs the fields into a ChartRecord, saves it, posts it to
 * OpenHistory.messageHandler and closes. Day or night colours are chosen once in onCreate from
 * MainActivity.dayMode.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SaveHistoryActivity extends Activity {
	/**
	 * Parent of the form fields; most field lookups are scoped to it rather than to the whole root
	 * view.
	 */
	LinearLayout contentLayout;
	/**
	 * Nested scroll areas for title and memo; onCreate sets their parentScroll to the outer
	 * scrollView.
	 */
	SubScrollView titleScroll,  memoScroll;
	/** 年柱的 Text控件, 生肖 的Text 控件 */
	TextView yearText;
	EditText titleEdit,memoEdit, nameEdit;
	ScrollView scrollView;
	ListBox clsListBox, yearListBox;
	
	Resources resources;
	Context context;
	/**
	 * -1 means a new record; any other value selects edit mode in onCreate and is passed to
	 * saveRecord.
	 */
	long recordId = -1;
	int clsId = -1;
	
	/**
	 * 排盘历史 保存?
	 */
	public void OnClickSaveOk(View view) {
		// 检查数据是否为空
		String memoTitle = titleEdit.getText().toString().trim();
		// Both values are trimmed, so a title or memo made only of whitespace counts as empty and
		// blocks the save.
		String memoText = memoEdit.getText().toString().trim();
		
		if (memoTitle.length() <= 0 || memoText.length() <= 0) {
			Toast.makeText(this,resources.getString(R.string.save_empty_alert),
					Toast.LENGTH_LONG).show();
			return;
		}

		// Index i in the year list holds year 1900 + i, as built in onCreate. Example: index 84
		// gives 1984.
		int year = this.yearListBox.getSelectedIndex()+1900;

		RadioGroup radioGroup = (RadioGroup)contentLayout.findViewById(R.id.mxbGroup);
		int checked = radioGroup.getCheckedRadioButtonId();
		
		// Only the male radio button counts as male; a female choice or no selection at all (-1)
		// both give false.
		boolean isMan = false;	
		if (checked == R.id.mradioXBNan) {
			isMan = true;
		} else {
			isMan = false;
		}

		// Fields are stored in reused slots: title = class name, subtitle = person's name, year =
		// 1 for male and 0 otherwise, month = birth year, day = memo title, note = memo text.
		// onCreate's edit path reads the same slots back, so both places must change together.
		ChartRecord record = new ChartRecord();
		record.title = clsListBox.getText();
		record.subtitle = nameEdit.getText().toString().trim();
		record.year = isMan ? 1 : 0;
		record.month = year;
		record.day =memoTitle;
		record.note = memoText;
		// A new record carries -1 here; an edited one carries the id it was loaded with.
		record.timestamp = recordId;
		
		DataManager.saveRecord(MainActivity.qiMenState, this,recordId, record);

		// what = 1, and obj is the same ChartRecord instance that was just saved, so OpenHistory
		// can update its list without reloading.
		Message message = new Message();
		message.what = 1;
		message.obj = record;
		OpenHistory.messageHandler.sendMessage(message);
		
		finish();
	}


	/** 用户取消保存断命信息
	 * @param view
	 */
	public void OnClickSaveCancel(View view) {
		finish();
	}

	/** 保存断命对话框 清除全部
	 * @param view
	 */
	public void OnClickClearAll(View view) {
		
		// The listener runs only on the positive button; the negative button has no listener and
		// just dismisses the dialog.
		ClearFieldsListener listener = new ClearFieldsListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.clearAllcontent))
			.setMessage(resources.getString(R.string.saveClearAlert))
			.setPositiveButton(resources.getString(R.string.btnok), listener)
			.setNegativeButton(
					resources.getString(R.string.cancel), null);
		builder.show();
}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    View rootView = LayoutInflater.from(this).inflate(R.layout.save_getdata, null);
        setContentView(rootView);
        
		context = this;
		resources = MainActivity.resources;	
		Intent intent = getIntent();		
		// Read with getIntExtra, so a caller must put "curID" as an int; a missing extra gives -1,
		// which means a new record.
		recordId = intent.getIntExtra("curID", -1); 
		clsId = intent.getIntExtra("curClsID", -1);		
	
		scrollView = (ScrollView)rootView.findViewById(R.id.saveHistoryScroll);
		titleScroll = (SubScrollView)rootView.findViewById(R.id.ju_title_contentScroll);
		titleScroll.parentScroll = scrollView;
		memoScroll = (SubScrollView)rootView.findViewById(R.id.ju_mem_contentScroll);
		memoScroll.parentScroll = scrollView;

		clsListBox = ((ListBox)rootView.findViewById(R.id.listQMCls));
		contentLayout = ((LinearLayout)rootView.findViewById(R.id.juMemLineary));
		contentLayout.setVisibility(LinearLayout.VISIBLE);
		titleEdit = (EditText)contentLayout.findViewById(R.id.ju_title_content);				
		memoEdit = (EditText)contentLayout.findViewById(R.id.ju_mem_content);
		nameEdit = (EditText)contentLayout.findViewById(R.id.ju_name_title_content);
		yearListBox = (ListBox)contentLayout.findViewById(R.id.listNianMing);
		yearText = (TextView)contentLayout.findViewById(R.id.ju_nm_text);
		
		// 列出全部的断命文件 在 listbox
		ArrayList<ClsItem> classList = DataManager.listClasses(false);
		int count = classList.size();
		String[] titles = new String[count];
		long[] ids = new long[count];
		for (int i = 0; i < count; ++i) {
			ClsItem item = classList.get(i);
			titles[i] = item.name;
			ids[i] = item.id;				
		}
		clsListBox.setItems(titles);
		clsListBox.setItemIds(ids);
		clsListBox.setSelectedIndex(0);
		//---
		titles = new String[2100-1900+1];
		for (int i = 1900; i <= 2100; ++i) {
			titles[i-1900] = ""+i;
		}
		yearListBox.setItems(titles);
		yearListBox.setSelectedIndex(1984-1900);
		
		//---修改记录的时候，显示记录内容
		if (recordId != -1)
		{
			// Edit path: reverses the slot mapping used in OnClickSaveOk. month holds the birth
			// year, so month - 1900 is its list index.
			ChartRecord record = DataManager.loadRecord(recordId);						
			yearListBox.setSelectedIndex(record.month-1900);	
			nameEdit.setText(record.subtitle);
			titleEdit.setText(record.day);
			memoEdit.setText(record.note);
			
			int cIdx = clsListBox.indexOf(record.title);
			// A class name no longer in the list (indexOf returns -1) falls back to the first
			// class.
			if (cIdx != -1)
				clsListBox.setSelectedIndex(cIdx);
			else
				clsListBox.setSelectedIndex(0);

			RadioGroup radioGroup = (RadioGroup)rootView.findViewById(R.id.mxbGroup); 
			if (record.year == 1)
				radioGroup.check(R.id.mradioXBNan);
			else
				radioGroup.check(R.id.mradioXBNv);
			
			// Only the stored year matters here; a fixed date of June 6, 06:06:06 in that year
			// goes to yearGanZhi, and the result is turned into its name for yearText.
			int year = record.month;
			int month = 6;
			int day = 6;
			int hour = 6;
			int minute = 6;
			int second = 6;
			SimpleDateTime snow = new SimpleDateTime(year,month,day,hour,minute,second);
			int yearNo = QiMenEngine.yearGanZhi(snow);
			String yearNick = QiMenEngine.ganZhiName(yearNo);
			yearText.setText(yearNick);
		}


		// 白天黑夜 模式
		if (MainActivity.dayMode)
		{
			rootView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));	
			rootView.findViewById(R.id.saveBottomButton).setBackgroundColor(
					Color.argb(255,48,48,48));
			
			((TextView)rootView.findViewById(R.id.saveJuClsTitle)).setTextColor(
					resources.getColor(R.color.night_txtcolor));
			
			((TextView)contentLayout.findViewById(R.id.ju_title)).setTextColor(
					resources.getColor(R.color.night_txtcolor));

			((TextView)contentLayout.findViewById(R.id.ju_mem_title)).setTextColor(
					resources.getColor(R.color.night_txtcolor));

			((TextView)contentLayout.findViewById(R.id.ju_name_title)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((TextView)contentLayout.findViewById(R.id.ju_chusheng_title)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((TextView)contentLayout.findViewById(R.id.ju_xb_title)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((TextView)contentLayout.findViewById(R.id.ju_nm_title)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((TextView)contentLayout.findViewById(R.id.ju_nm_text)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((RadioButton)contentLayout.findViewById(R.id.mradioXBNan)).setTextColor(
				resources.getColor(R.color.night_txtcolor));
			
			((RadioButton)contentLayout.findViewById(R.id.mradioXBNv)).setTextColor(
				resources.getColor(R.color.night_txtcolor));

			((LinearLayout)contentLayout.findViewById(R.id.ju_name_xb_layout)).setBackgroundResource(
				R.drawable.group_border_night);
			
			// 保存断命信息界面 显示
			titleEdit.setTextColor(resources.getColor(R.color.night_txtcolor));				
			memoEdit.setTextColor(resources.getColor(R.color.night_txtcolor));
			nameEdit.setTextColor(resources.getColor(R.color.night_txtcolor));
			nameEdit.setBackgroundResource(R.drawable.group_border_night);
			
			titleScroll.setBackgroundResource(R.drawable.group_border_night);
			memoScroll.setBackgroundResource(R.drawable.group_border_night);

			Button button = (Button)rootView.findViewById(R.id.saveOk);
			// Colour 0 makes the three buttons transparent in night mode; the day branch gives
			// them the select_button drawable instead.
			button.setBackgroundColor(0);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));	
			button = (Button)rootView.findViewById(R.id.saveCancel);
			button.setBackgroundColor(0);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));	
			button = (Button)rootView.findViewById(R.id.saveClear);
			button.setBackgroundColor(0);
			button.setTextColor(resources.getColor(R.color.night_txtcolor));	
			
			clsListBox.applyNightStyle();
			yearListBox.applyNightStyle();			
		}
		else   
		{
			rootView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));	
			rootView.findViewById(R.id.saveBottomButton).setBackgroundResource(
					R.drawable.select_bottom_normal_bg);

			((TextView)rootView.findViewById(R.id.saveJuClsTitle)).setTextColor(
					resources.getColor(R.color.day_txtcolor));

			((TextView)rootView.findViewById(R.id.ju_title)).setTextColor(
					resources.getColor(R.color.day_txtcolor));

			((TextView)rootView.findViewById(R.id.ju_mem_title)).setTextColor(
					resources.getColor(R.color.day_txtcolor));

			((TextView)rootView.findViewById(R.id.ju_name_title)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((TextView)rootView.findViewById(R.id.ju_chusheng_title)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((TextView)rootView.findViewById(R.id.ju_xb_title)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((TextView)rootView.findViewById(R.id.ju_nm_title)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((TextView)rootView.findViewById(R.id.ju_nm_text)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((RadioButton)contentLayout.findViewById(R.id.mradioXBNan)).setTextColor(
				resources.getColor(R.color.day_txtcolor));
			
			((RadioButton)contentLayout.findViewById(R.id.mradioXBNv)).setTextColor(
				resources.getColor(R.color.day_txtcolor));

			((LinearLayout)contentLayout.findViewById(R.id.ju_name_xb_layout)).setBackgroundResource(
				R.drawable.group_border);
			
			// 保存断命信息界面 显示
			titleEdit.setTextColor(resources.getColor(R.color.day_txtcolor));				
			memoEdit.setTextColor(resources.getColor(R.color.day_txtcolor));
			nameEdit.setTextColor(resources.getColor(R.color.day_txtcolor));
			nameEdit.setBackgroundResource(R.drawable.group_border);
			
			titleScroll.setBackgroundResource(R.drawable.group_border);
			memoScroll.setBackgroundResource(R.drawable.group_border);
			
			Button button = (Button)rootView.findViewById(R.id.saveOk);
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));	
			button = (Button)rootView.findViewById(R.id.saveCancel);
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));	
			button = (Button)rootView.findViewById(R.id.saveClear);
			button.setBackgroundResource(R.drawable.select_button);
			button.setTextColor(resources.getColor(R.color.day_txtcolor));	
			
			clsListBox.applyDayStyle();
			yearListBox.applyDayStyle();
		}		
		
		// Listeners are attached last, after the initial selections above have been made.
		clsListBox.setListener(new SavePathSelectListener2(this));
		yearListBox.setListener(new YearSelectListener3(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



}
