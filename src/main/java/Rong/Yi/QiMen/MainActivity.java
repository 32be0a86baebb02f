/*
 * Builds and shows a Qi Men chart for a chosen moment, and keeps the app's options. showJu is the
 * hub: it recomputes the shared static chart qiMenState, then fillTitleBar writes the header,
 * sizes the nine-gong board, sets a fresh grid adapter and applies the day or night theme, and
 * fillTextDetail and showKeYingAt fill the text panels. onCreate has to run before any static
 * helper is used, because it sets resources, the list boxes, the cipher and qiMenState, loads the
 * preferences through loadSettings, fills the string tables and shows the first chart. onPause
 * writes the options and the find history back through saveSettings. Toolbar clicks, the previous
 * and next buttons, typed times and results from child screens all change the date or the mode and
 * then call showJu again.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity {

	/**
	 * Request and message codes. onActivityResult switches on them, and its first case is written
	 * as the literal 0. Within this class, codes 7 and 8 are sent from onToolClicked, and code 2
	 * is sent from startGuarded and onShowJyXx. Codes 1 and 4 appear only as cases in
	 * onActivityResult. Changing a value here changes which result branch a child screen lands in.
	 */
	private final int actionCode0 = 0;
	private final int actionCode1 = 1;
	private final int actionCode2 = 2;
	private final int actionCode3 = 3;
	private final int actionCode4 = 4;
	private final int actionCode5 = 5;
	private final int actionCode6 = 6;
	private final int actionCode7 = 7;
	private final int actionCode8 = 8;

	/**
	 * Set to the current activity in onCreate. Static code depends on it: the theme methods pass
	 * it to showKeYingPanel, and jumpToTime shows its range toasts through it.
	 */
	public static MainActivity instance;
	/**
	 * The three popups are created near the end of onCreate. onToolClicked toggles menuPopup (case
	 * 10, when nothing matched) and savePopup (case 11). onMenuOpened toggles moreMenuPopup.
	 */
	LuoPanPopup2 menuPopup;
	LuoPanPopup savePopup;
	OptionPopupWindow moreMenuPopup;

	/**
	 * Assigned in onCreate before loadSettings runs. loadSettings needs it for default city
	 * strings, and every static method here reads strings and colours through it.
	 */
	public static Resources resources;
	/**
	 * Set in onCreate from the default locale name: 1 for zh_TW and 0 for everything else.
	 * fillTextDetail uses it to pick the note library only when settings.index is 0.
	 */
	public static int languageIndex;
	public static View mainView;
	/**
	 * The single chart that the whole screen renders. showJu recomputes it in place, so views,
	 * adapters and theme code always read the latest chart rather than a copy.
	 */
	public static QiMenChart qiMenState;
	/**
	 * Parent of the app's files directory. fillTextDetail appends "/files/..." to it to reach the
	 * note library files.
	 */
	public static String filesRootPath;
	/**
	 * Directory that holds findHistory.dat and the backup databases named in onCreate.
	 * loadSettings chooses it before it reads the history file, so that order must be kept.
	 */
	public static String dataDir;
	/**
	 * 1 asks for the directory from DataManager.getAppDir and any other value uses the internal
	 * files directory. loadSettings drops it back to 0 when that directory cannot be had, and
	 * saveSettings then stores the 0.
	 */
	public static int dataBaseSelect;
	/**
	 * Encrypts the saved account name and token in saveSettings and decrypts them in loadSettings.
	 * It must exist before loadSettings runs.
	 */
	public static CipherHelper textCipher;
	/**
	 * Toggled by onSetDayNight and persisted under "Sys_DayOrNight". fillTitleBar reads it after
	 * every chart rebuild to choose applyNightTheme or applyDayTheme.
	 */
	public static boolean dayMode = false; // true - night mode, false - day mode
	/**
	 * The find history is read from findHistory.dat in loadSettings and written back in
	 * saveSettings. Both methods use the same field order.
	 */
	public static QiJuRecord juHistory = new QiJuRecord();
	/**
	 * Replaced by the value from QiMenEngine.init in onCreate. It is then shown after the serial
	 * title and sent as "hardinfo" with the backup requests.
	 */
	public static String appTag = "RongQiMen";

	/**
	 * leftClsList holds saved chart class names with parallel ids. gongList picks the gong panel,
	 * where index 0 means none and index n means gong n - 1. birthYearList holds the years 1900 to
	 * 2100, with the year at index year - 1900.
	 */
	static ListBox leftClsList;
	static ListBox gongList;
	private static ListBox birthYearList;

	/**
	 * Stays null until onCreate or a theme method looks it up. fillTextDetail does nothing while
	 * it is null.
	 */
	private static TextView jujieReadmeView;
	LinearLayout gong9Layout;
	static LinearLayout juMemLayout;
	ScrollView mainScrollView;
	ContextMenuPopup contextMenuPopup;
	GridView toolGridView;

	/**
	 * Holds the system options. As loadSettings maps them: loading is auto update, index is the
	 * language choice, cancelled and text are the custom luopan switch and path, pending is first
	 * run, locked is RegFirstRun and visible is AutoBak.
	 */
	public static DisplaySettings settings = new DisplaySettings();
	public GridViewTouch gridView9Gong;
	// grid cell position -> gong index
	static int[] gongIndexMap = { 3, 8, 1, 2, 4, 6, 7, 0, 5 };

	/**
	 * Created near the end of onCreate. onShowJyXx posts actionCode2 to it, so the toolbar button
	 * depends on onCreate having finished.
	 */
	public static Handler uiHandler = null;
	/**
	 * Created when the class loads. onCreate sends it message 1 once the chart object exists.
	 */
	public static Handler startHandler = new UpdateMessageHandler2();

	/**
	 * These flags mark databases that still need uploading. onCreate builds the upload list from
	 * them, uploadAutoBak clears each flag after a successful store, and both load and save
	 * persist them, so a failed upload is tried again on a later start.
	 */
	public static boolean autoBakHistory = false;
	public static boolean autoBakClsXY = false;

	/**
	 * Created in onCreate inside a try. runUpdateCheck calls startVerify on it and swallows any
	 * failure, including the null case left when construction threw.
	 */
	public static LicenseManager appUpdater = null;

	/**
	 * Created in onCreate, with versionText set to QiMenEngine.datePrefix.
	 */
	public static UpdateManager shareManager = null;

	/**
	 * onCreate sends it message 100 one second after start.
	 */
	private Handler delayHandler = new LogoAnimHandler(this);
	/**
	 * Time of the back press that showed the exit toast. A second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Id of the saved record now on screen, or -1 for a fresh chart. showJu stores it, and
	 * OnClickSaveOk hands it to DataManager.saveRecord together with the new fields.
	 */
	long pendingSaveTime = -1;

	/**
	 * Calls the updater's verification and ignores every exception. It runs once in onCreate and
	 * again after each activity result.
	 */
	private static void runUpdateCheck() {
		try {
			appUpdater.startVerify();
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Wires up the note panel. The two nested scroll views get the main scroll view as parent, the
	 * header text toggles the panel, the gender group gets a listener, and the birth-year list is
	 * filled with 201 years. The preselected year and its ganzhi label are set together so that
	 * they agree before any record is loaded.
	 */
	private void initJuMemPanel() {
		TextView topTipText = (TextView) findViewById(R.id.isshow_saveju_layout);
		LinearLayout juMemList = juMemLayout;
		TextView nianmingAge = (TextView) juMemList.findViewById(R.id.ju_nm_text);
		((SubScrollView) mainView.findViewById(R.id.ju_title_contentScroll)).parentScroll = mainScrollView;
		((SubScrollView) mainView.findViewById(R.id.ju_mem_contentScroll)).parentScroll = mainScrollView;
		juMemList.findViewById(R.id.ju_title_content);
		juMemList.findViewById(R.id.ju_mem_content);
		topTipText.setOnClickListener(new ToggleSaveLayoutClickListener(this, topTipText));
		RadioGroup radioGroupXB = (RadioGroup) juMemList.findViewById(R.id.mxbGroup);
		radioGroupXB.setOnCheckedChangeListener(new GenderCheckedChangeListener(this));
		birthYearList = (ListBox) juMemList.findViewById(R.id.listNianMing);
		// 2100 - 1900 + 1 = 201 slots. Year i goes to slot i - 1900, so the loop fills every slot.
		String[] stringArray = new String[201];
		for (int i = 1900; i <= 2100; i++) {
			stringArray[i - 1900] = new StringBuilder().append(i).toString();
		}
		birthYearList.setItems(stringArray);
		// Index 84 is 1984. The next line computes the label from a 1984 date to match this
		// selection.
		birthYearList.setSelectedIndex(84);
		nianmingAge.setText(QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(new SimpleDateTime(1984, 6, 6, 6, 6, 6))));
		birthYearList.setListener(new YearPickedListener(this, nianmingAge));
	}

	/**
	 * Rebuilds a birth date from the selected year only, with the other fields fixed at 6 and
	 * seconds at 0, and passes it with the gender to fillYearStars on the shared chart.
	 * applyPickedDateB below does the same for markTianPan.
	 */
	private static void applyPickedDate() {
		int pickedYear = birthYearList.getSelectedIndex() + 1900;
		int selectedRadioBtn = ((RadioGroup) (juMemLayout).findViewById(R.id.mxbGroup)).getCheckedRadioButtonId();
		// Only a checked male button gives true. With the female button checked, or nothing
		// checked, the value is false.
		boolean isMale = selectedRadioBtn == R.id.mradioXBNan;

		SimpleDateTime birthDate = new SimpleDateTime(pickedYear, 6, 6, 6, 6, 0);
		qiMenState.fillYearStars(birthDate, isMale);
	}

	private static void applyPickedDateB() {
		int pickedYear = birthYearList.getSelectedIndex() + 1900;
		int selectedRadioBtn = ((RadioGroup) (juMemLayout).findViewById(R.id.mxbGroup)).getCheckedRadioButtonId();
		boolean isMale = selectedRadioBtn == R.id.mradioXBNan;

		SimpleDateTime birthDate = new SimpleDateTime(pickedYear, 6, 6, 6, 6, 0);
		qiMenState.markTianPan(birthDate, isMale);
	}

	// ------ event

	public void OnClickSaveClear(View anchorView) {
		// A confirmation dialog. Only the positive button runs ClearFieldsClickListener, and
		// cancel does nothing.
		ClearFieldsClickListener clearListener = new ClearFieldsClickListener(this);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(resources.getString(R.string.clearAllcontent))
				.setMessage(resources.getString(R.string.saveClearAlert))
				.setPositiveButton(resources.getString(R.string.btnok), clearListener)
				.setNegativeButton(resources.getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Saves the note panel as a ChartRecord, but only when both the question and the memo are
	 * non-empty after trimming; the name may be blank. The fields are packed in a fixed way that
	 * loadJuRecord reads back the same way: year holds the gender (1 male, 0 female), month holds
	 * the birth year, day holds the question text, note holds the memo, and title holds the class
	 * name.
	 */
	public void OnClickSaveOk(View anchorView) {
		boolean isMale = true;
		EditText qingFaContent = (EditText) (juMemLayout).findViewById(R.id.ju_title_content);
		EditText memoContent = (EditText) (juMemLayout).findViewById(R.id.ju_mem_content);
		EditText xingMingContent = (EditText) (juMemLayout).findViewById(R.id.ju_name_title_content);
		String qingFaText = qingFaContent.getText().toString().trim();
		String memoText = memoContent.getText().toString().trim();

		// Text of only spaces trims to empty, so it counts as missing and shows the empty-field
		// toast.
		if (qingFaText.length() > 0 && memoText.length() > 0) {
			int selRadioId = ((RadioGroup) (juMemLayout).findViewById(R.id.mxbGroup)).getCheckedRadioButtonId();
			isMale = selRadioId == R.id.mradioXBNan;
			int gender = isMale ? 1 : 0;
			int nianXuan = birthYearList.getSelectedIndex() + 1900;
			ChartRecord record = new ChartRecord();
			record.title = leftClsList.getText();
			record.subtitle = xingMingContent.getText().toString().trim();
			record.year = gender;
			record.month = nianXuan;
			record.day = qingFaText;
			record.note = memoText;

			// pendingSaveTime is the id of the record that showJu last loaded, or -1 for a fresh
			// chart.
			DataManager.saveRecord(qiMenState, this, pendingSaveTime, record);
		} else {
			Toast.makeText(this, resources.getString(R.string.save_empty_alert), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a dialog with a time field and a readme section that can be toggled. The field is
	 * handed to InputConfirmClickListener, which acts on OK.
	 */
	public void ShowShortcutQiJu(View anchorView) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.shortcut_qiju, null);
		LinearLayout content = (LinearLayout) dialogLayout.findViewById(R.id.shortcutqiju_layout);
		EditText contentTime = (EditText) dialogLayout.findViewById(R.id.shortcuttime);
		TextView localReadmeView = (TextView) dialogLayout.findViewById(R.id.isshowshortcut_readme);
		localReadmeView.setOnClickListener(new ToggleReadmeClickListener(this, content, localReadmeView));
		InputConfirmClickListener inputListener = new InputConfirmClickListener(this, contentTime);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(resources.getString(R.string.shortcutqiju)).setView(dialogLayout)
				.setPositiveButton(resources.getString(R.string.btnok), inputListener)
				.setNegativeButton(resources.getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Looks up the platform "status_bar_height" dimension by name. When the resource is missing,
	 * the id is 0 and the method returns 0. onToolClicked uses the value to size popups to the
	 * screen height minus the bar.
	 */
	public final int getStatusBarHeight() {
		int identifierStatusHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return identifierStatusHeight > 0 ? getResources().getDimensionPixelSize(identifierStatusHeight) : 0;
	}

	/**
	 * The index selects one toolbar action. 0 rebuilds the chart for now, 1 shares a screenshot, 2
	 * opens the alarm screen, 3 and 4 ask for a save path whose result comes back as actionCode7
	 * or actionCode8, and 5 to 9 and 12 open other screens. 10 checks today against fixed day
	 * tables, and 11 toggles the save popup.
	 */
	public final void onToolClicked(int index) {
		Intent intent = null;
		switch (index) {
		case 0:
			showJu(new SimpleDateTime(), JuType.AutoQiJu, qiMenState.panInfoResult, -1);
			break;
		case 1:
			try {
				SimpleDateTime capTime = new SimpleDateTime();
				// The name is "r" plus the current milliseconds plus ".png", so a new name is made
				// for each millisecond.
				DataManager.shareScreenshot(this, mainView, resources, "r" + capTime.getMillis() + ".png");
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
			break;
		case 2: {
			intent = new Intent();
			SimpleDateTime checkTimeA = new SimpleDateTime();
			// Only the year goes through QiMenEngine.F12, the same way showJu treats its date. The
			// other fields are copied unchanged.
			SimpleDateTime checkTimeB = new SimpleDateTime(QiMenEngine.F12(checkTimeA.getYear()),
					checkTimeA.getMonth(), checkTimeA.getDay(), checkTimeA.getHour(), checkTimeA.getMinute(),
					checkTimeA.getSecond());
			intent.putExtra("DateTime", checkTimeB.getMillis());
			intent.setClass(this, QMAlarm.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
		case 3: {
			SimpleDateTime capTime2 = new SimpleDateTime();
			intent = new Intent();
			// The fields are joined without zero padding. For example, month 1, day 5, hour 3,
			// minute 7 and second 9 add the digits 15379 after the year.
			intent.putExtra("ExtName", "RongQM" + capTime2.getYear() + capTime2.getMonth() + capTime2.getDay()
					+ capTime2.getHour() + capTime2.getMinute() + capTime2.getSecond() + ".png");
			intent.setClass(this, SavePath.class);
			startActivityForResult(intent, actionCode7);
			break;
		}
		case 4: {
			SimpleDateTime capTime3 = new SimpleDateTime();
			intent = new Intent();
			intent.putExtra("ExtName", "RongQM" + capTime3.getYear() + capTime3.getMonth() + capTime3.getDay()
					+ capTime3.getHour() + capTime3.getMinute() + capTime3.getSecond() + ".html");
			intent.setClass(this, SavePath.class);
			startActivityForResult(intent, actionCode8);
			break;
		}
		case 5:
			intent = new Intent();
			intent.setClass(this, NianMing.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case 6:
			// Modes 5 and 8 of settingsFlags.year are refused here with a toast. openGongDetail
			// skips the same two modes.
			if (qiMenState.settingsFlags.year == 8 || qiMenState.settingsFlags.year == 5) {
				Toast.makeText(this, resources.getString(R.string.findju_errorqm), Toast.LENGTH_LONG).show();
			} else {
				intent = new Intent();
				intent.setClass(this, QiMenJu.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		case 7:
			intent = new Intent();
			intent.setClass(this, QiMenDoc.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case 8:
			intent = new Intent();
			intent.setClass(this, TianGanTable.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case 9:
			intent = new Intent();
			intent.setClass(this, JiaZiTable.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// Compares the current moment with four fixed tables and records each match as a pair or
		// triple in tags. tags[0..1] hold the year branch and day code, tags[2..3] the season
		// index and day code, tags[4..5] the lunar-month index and day branch, and tags[6..8] the
		// day branch and two hour branches. Unmatched slots stay -1.
		case 10: {
			int firstTag = -1;
			int[] tags = new int[] { firstTag, firstTag, firstTag, firstTag, firstTag, firstTag, firstTag, firstTag,
					firstTag };
			SimpleDateTime nowTime = new SimpleDateTime();
			SimpleDateTime checkTime = new SimpleDateTime(QiMenEngine.F12(nowTime.getYear()), nowTime.getMonth(),
					nowTime.getDay(), nowTime.getHour(), nowTime.getMinute(), nowTime.getSecond());
			LunarDate lunarDate = QiMenEngine.toLunar(checkTime);
			int yearIndex = QiMenEngine.yearGanZhi(checkTime);
			int dayIndex = QiMenEngine.dayCode(checkTime);
			int hourIndex = QiMenEngine.ganZhiOfDate(checkTime);

			// year branch against day ganzhi
			int yearMonth = yearIndex % 12;
			// yearMonth is the year ganzhi modulo 12, which is the year branch (0 to 11).
			tags[0] = firstTag;
			tags[1] = firstTag;
			// Each year branch allows exactly one day code from the 60-code cycle. For example, a
			// year index of 24 gives branch 0, and only day code 9 matches.
			switch (yearMonth) {
			case 0: // 子
				if (dayIndex == 9) {
					tags[0] = yearMonth;
					tags[1] = 9;
				}
				break;
			case 1: // 丑
				if (dayIndex == 10) {
					tags[0] = yearMonth;
					tags[1] = 10;
				}
				break;
			case 2: // 寅
				if (dayIndex == 23) {
					tags[0] = yearMonth;
					tags[1] = 23;
				}
				break;
			case 3: // 卯
				if (dayIndex == 0) {
					tags[0] = yearMonth;
					tags[1] = 0;
				}
				break;
			case 4: // 辰
				if (dayIndex == 1) {
					tags[0] = yearMonth;
					tags[1] = 1;
				}
				break;
			case 5: // 巳
				if (dayIndex == 50) {
					tags[0] = yearMonth;
					tags[1] = 50;
				}
				break;
			case 6: // 午
				if (dayIndex == 3) {
					tags[0] = yearMonth;
					tags[1] = 3;
				}
				break;
			case 7: // 未
				if (dayIndex == 40) {
					tags[0] = yearMonth;
					tags[1] = 40;
				}
				break;
			case 8: // 申
				if (dayIndex == 5) {
					tags[0] = yearMonth;
					tags[1] = 5;
				}
				break;
			case 9: // 酉
				if (dayIndex == 30) {
					tags[0] = yearMonth;
					tags[1] = 30;
				}
				break;
			case 10: // 戌
				if (dayIndex == 43) {
					tags[0] = yearMonth;
					tags[1] = 43;
				}
				break;
			case 11: // 亥
				if (dayIndex == 20) {
					tags[0] = yearMonth;
					tags[1] = 20;
				}
				break;
			default:
				break;
			}
			// season against day ganzhi
			SimpleDateTime springStart = QiMenEngine.hourDate(checkTime.getYear(), 2);
			SimpleDateTime summerStart = QiMenEngine.hourDate(checkTime.getYear(), 8);
			SimpleDateTime autumnStart = QiMenEngine.hourDate(checkTime.getYear(), 14);
			SimpleDateTime winterStart = QiMenEngine.hourDate(checkTime.getYear(), 20);
			tags[2] = firstTag;
			tags[3] = firstTag;

			if (checkTime.isNotBefore(winterStart)) {
				if (dayIndex == 57) {
					tags[2] = 3;
					tags[3] = 57;
				}
			} else if (checkTime.isNotBefore(autumnStart)) {
				if (dayIndex == 56) {
					tags[2] = 2;
					tags[3] = 56;
				}
			} else if (checkTime.isNotBefore(summerStart)) {
				if (dayIndex == 42) {
					tags[2] = 1;
					tags[3] = 42;
				}
			} else if (checkTime.isNotBefore(springStart)) {
				if (dayIndex == 51) {
					tags[2] = 0;
					tags[3] = 51;
				}
			} else if (dayIndex == 57) {
				tags[2] = 3;
				tags[3] = 57;
			}
			// lunar month against day branch
			int monthDay = dayIndex % 12;
			tags[4] = firstTag;
			tags[5] = firstTag;
			// monthDay is the day code modulo 12, which is the day branch. Lunar month m (1 to 12)
			// needs branch (m + 10) % 12 and stores m - 1 as its name index; for example, month 5
			// needs branch 3. A month value outside 1 to 12 falls to default and records nothing.
			switch (lunarDate.month) {
			case 1:
				if (monthDay == 11) {
					tags[4] = 0;
					tags[5] = 11;
				}
				break;
			case 2:
				if (monthDay == 0) {
					tags[4] = 1;
					tags[5] = 0;
				}
				break;
			case 3:
				if (monthDay == 1) {
					tags[4] = 2;
					tags[5] = 1;
				}
				break;
			case 4:
				if (monthDay == 2) {
					tags[4] = 3;
					tags[5] = 2;
				}
				break;
			case 5:
				if (monthDay == 3) {
					tags[4] = 4;
					tags[5] = 3;
				}
				break;
			case 6:
				if (monthDay == 4) {
					tags[4] = 5;
					tags[5] = 4;
				}
				break;
			case 7:
				if (monthDay == 5) {
					tags[4] = 6;
					tags[5] = 5;
				}
				break;
			case 8:
				if (monthDay == 6) {
					tags[4] = 7;
					tags[5] = 6;
				}
				break;
			case 9:
				if (monthDay == 7) {
					tags[4] = 8;
					tags[5] = 7;
				}
				break;
			case 10:
				if (monthDay == 8) {
					tags[4] = 9;
					tags[5] = 8;
				}
				break;
			case 11:
				if (monthDay == 9) {
					tags[4] = 10;
					tags[5] = 9;
				}
				break;
			case 12:
				if (monthDay == 10) {
					tags[4] = 11;
					tags[5] = 10;
				}
				break;
			default:
				break;
			}
			// day branch against hour branch
			int dayHour = hourIndex % 12;
			tags[6] = firstTag;
			tags[7] = firstTag;
			tags[8] = firstTag;
			// When either listed hour branch matches, all three slots are set, and both listed
			// hours are stored whichever one matched. For example, day branch 4 with hour branch 5
			// stores 4, 1, 5.
			switch (monthDay) {
			case 0:
				if (dayHour == 1 || dayHour == 6) {
					tags[6] = 0;
					tags[7] = 1;
					tags[8] = 6;
				}
				break;
			case 1:
				if (dayHour == 5 || dayHour == 11) {
					tags[6] = 1;
					tags[7] = 5;
					tags[8] = 11;
				}
				break;
			case 2:
				if (dayHour == 2 || dayHour == 6) {
					tags[6] = 2;
					tags[7] = 2;
					tags[8] = 6;
				}
				break;
			case 3:
				if (dayHour == 4 || dayHour == 10) {
					tags[6] = 3;
					tags[7] = 4;
					tags[8] = 10;
				}
				break;
			case 4:
				if (dayHour == 5 || dayHour == 1) {
					tags[6] = 4;
					tags[7] = 1;
					tags[8] = 5;
				}
				break;
			case 5:
				if (dayHour == 4 || dayHour == 10) {
					tags[6] = 5;
					tags[7] = 4;
					tags[8] = 10;
				}
				break;
			case 6:
				if (dayHour == 3 || dayHour == 8) {
					tags[6] = 6;
					tags[7] = 3;
					tags[8] = 8;
				}
				break;
			case 7:
				if (dayHour == 6 || dayHour == 4) {
					tags[6] = 7;
					tags[7] = 4;
					tags[8] = 6;
				}
				break;
			case 8:
				if (dayHour == 1 || dayHour == 10) {
					tags[6] = 8;
					tags[7] = 1;
					tags[8] = 10;
				}
				break;
			case 9:
				if (dayHour == 0 || dayHour == 6) {
					tags[6] = 9;
					tags[7] = 0;
					tags[8] = 6;
				}
				break;
			case 10:
				if (dayHour == 3 || dayHour == 6) {
					tags[6] = 10;
					tags[7] = 3;
					tags[8] = 6;
				}
				break;
			case 11:
				if (dayHour == 3 || dayHour == 4) {
					tags[6] = 11;
					tags[7] = 3;
					tags[8] = 4;
				}
				break;
			default:
				break;
			}

			// Nine untouched slots add up to exactly -9. Any match replaces at least two -1 values
			// with non-negative ones, so the sum rises above -9 and the alert path runs.
			int iTagValue = tags[0] + tags[1] + tags[2] + tags[3] + tags[4] + tags[5] + tags[6] + tags[7] + tags[8];
			if (iTagValue != -9) {
				String tipText = "";
				// Each block is added only when its slots were set. Every block begins with a
				// newline, so the text starts with one.
				if (tags[0] != -1 && tags[1] != -1) {
					tipText += "" + "\n" + resources.getString(R.string.cnyear)
							+ resources.getString(R.string.lp_luohouri) + ":\n" + QiMenEngine.branchNames[tags[0]]
							+ resources.getString(R.string.cnyear) + QiMenEngine.ganZhiName(tags[1])
							+ resources.getString(R.string.cnday);
				}
				if (tags[2] != -1 && tags[3] != -1) {
					// tags[2] selects 0 spring, 1 summer, 2 autumn or 3 winter.
					String[] stringArray = new String[4];
					stringArray[0] = resources.getString(R.string.jijie_chun);
					stringArray[1] = resources.getString(R.string.jijie_xia);
					stringArray[2] = resources.getString(R.string.jijie_qiu);
					stringArray[3] = resources.getString(R.string.jijie_dong);
					tipText += "\n" + resources.getString(R.string.cnji) + resources.getString(R.string.lp_luohouri)
							+ ":\n" + stringArray[tags[2]] + QiMenEngine.ganZhiName(tags[3])
							+ resources.getString(R.string.cnday);
				}
				if (tags[4] != -1 && tags[5] != -1) {
					tipText += "\n" + resources.getString(R.string.cnmonth) + resources.getString(R.string.lp_luohouri)
							+ ":\n" + QiMenEngine.lunarMonthNames[tags[4]] + QiMenEngine.branchNames[tags[5]]
							+ resources.getString(R.string.cnday);
				}
				if (tags[6] != -1 && tags[7] != -1 && tags[8] != -1) {
					tipText += "\n" + resources.getString(R.string.lp_shashishi) + ":\n"
							+ QiMenEngine.branchNames[tags[6]] + resources.getString(R.string.cnday)
							+ QiMenEngine.branchNames[tags[7]] + QiMenEngine.branchNames[tags[8]]
							+ resources.getString(R.string.cnhour);
				}

				LayoutInflater layoutInflater = LayoutInflater.from(this);
				LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.lp_alert, null);
				TextView readmeText = (TextView) dialogLayout.findViewById(R.id.lp_alert_msg);
				CheckBox readmeCheck = (CheckBox) dialogLayout.findViewById(R.id.lp_alert_chkopenlp);
				readmeText.setText(tipText);

				// The listener receives the dialog's checkbox together with the activity, and it
				// acts only on the OK button.
				CheckBoxDialogListener dialogListener = new CheckBoxDialogListener(this, readmeCheck);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(resources.getString(R.string.dlg_alert_title)).setView(dialogLayout)
						.setPositiveButton(resources.getString(R.string.btnok), dialogListener)
						.setNegativeButton(resources.getString(R.string.cancel), null);
				alertBuilder.show();
			} else {
				// With no match, this tool toggles the luopan popup. The popup is sized to the
				// full display width and to the height minus the status bar, and shown offset by
				// the bar height.
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					int _length = getWindowManager().getDefaultDisplay().getWidth();
					int _height = getWindowManager().getDefaultDisplay().getHeight();
					int stHi = getStatusBarHeight();
					menuPopup.setWidth(_length);
					menuPopup.setHeight(_height - stHi);
					menuPopup.show(mainView, stHi);
				}
			}
			break;
		}
		case 11:
			// Toggles the save popup with the same sizing as the luopan popup in case 10.
			if (savePopup.isShowing()) {
				savePopup.dismiss();
			} else {
				int _length = getWindowManager().getDefaultDisplay().getWidth();
				int _height = getWindowManager().getDefaultDisplay().getHeight();
				int stHi = getStatusBarHeight();
				savePopup.setWidth(_length);
				savePopup.setHeight(_height - stHi);
				savePopup.showAt(mainView, stHi);
			}
			break;
		case 12:
			intent = new Intent();
			intent.setClass(this, HuanHeiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * The recompute path for every chart change. The year goes through F12, the chart is set and
	 * its flying stars filled, and then the birth-year stars and tianpan marks come from the note
	 * panel. After that the screen is redrawn: title bar and board, saved-record fields, text
	 * detail and gong panel. Rendering must come after the computation because every view reads
	 * qiMenState.
	 */
	public final void showJu(SimpleDateTime dateTime, JuType type, QiJuSettings qiJuSettings, long savetime) {
		SimpleDateTime dt = new SimpleDateTime(QiMenEngine.F12(dateTime.getYear()), dateTime.getMonth(),
				dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
		// The stored mountain degree is read before setQiMen and written back afterwards. The one
		// exception is a value of exactly 0, which is not written back, so setQiMen's result
		// stays.
		float juShu = qiMenState.settingsRoot.longitude;
		// Stored before anything is drawn, so that a later save from the note panel goes with the
		// record shown here.
		pendingSaveTime = savetime;
		qiMenState.setQiMen(dt, type, qiJuSettings);
		qiMenState.fillFlyingStars(dt);
		int selRadioId = ((RadioGroup) (juMemLayout).findViewById(R.id.mxbGroup)).getCheckedRadioButtonId();
		boolean isMale = selRadioId == R.id.mradioXBNan;
		int nianxuan = birthYearList.getSelectedIndex() + 1900;

		SimpleDateTime birthDate = new SimpleDateTime(nianxuan, 6, 6, 6, 6, 0);
		qiMenState.fillYearStars(birthDate, isMale);
		qiMenState.markTianPan(birthDate, isMale);
		if (juShu != 0.0f) {
			qiMenState.settingsRoot.longitude = juShu;
		}
		fillTitleBar(this, mainView, gong9Layout, gridView9Gong, qiMenState);
		loadJuRecord(savetime);

		fillTextDetail();
		// gongList index 0 gives -1, which showKeYingAt treats as no gong and hides the panel.
		showKeYingAt(gongList.getSelectedIndex() - 1);
	}

	/**
	 * With -1 it clears the three text fields and resets the class list to its first item. With an
	 * id it loads that record and restores the name, question, memo, birth year with its ganzhi
	 * label, gender and class. When loadRecord returns null, only the text styles are applied and
	 * the fields keep their previous contents.
	 */
	private void loadJuRecord(long saveTime) {
		LinearLayout juMemList = (LinearLayout) findViewById(R.id.juMemLineary);
		EditText qingFaContent = (EditText) (juMemList).findViewById(R.id.ju_title_content);
		EditText nameContent = (EditText) (juMemList).findViewById(R.id.ju_name_title_content);
		EditText memoContent = (EditText) (juMemList).findViewById(R.id.ju_mem_content);
		TextView nianmingAge = (TextView) juMemList.findViewById(R.id.ju_nm_text);
		if (saveTime != -1) {
			TextStyle.applyTextStyle(qingFaContent, 0, 0);
			TextStyle.applyTextStyle(memoContent, 0, 0);
			TextStyle.applyTextStyle(nameContent, 0, 0);
			ChartRecord record = DataManager.loadRecord(saveTime);
			if (record != null) {
				nameContent.setText(record.subtitle);
				qingFaContent.setText(record.day);
				memoContent.setText(record.note);
				// record.month holds the birth year, so the list index is year - 1900; for
				// example, 1984 gives index 84.
				birthYearList.setSelectedIndex(record.month - 1900);
				nianmingAge.setText(
						QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(new SimpleDateTime(record.month, 6, 6, 6, 6, 6))));
				RadioGroup radioGroupXB = (RadioGroup) findViewById(R.id.mxbGroup);
				// Mirrors OnClickSaveOk: a stored 1 is male and any other value is female.
				if (record.year == 1) {
					radioGroupXB.check(R.id.mradioXBNan);
				} else {
					radioGroupXB.check(R.id.mradioXBNv);
				}

				// A class name that is no longer listed hides the list, selects index 0 and calls
				// showClsReadme(0), which hides the readme.
				int selIndex = leftClsList.indexOf(record.title);
				if (selIndex != -1) {
					leftClsList.setVisibility(View.VISIBLE);
					leftClsList.setSelectedIndex(selIndex);
					showClsReadme(selIndex);
				} else {
					leftClsList.setSelectedIndex(0);
					leftClsList.setVisibility(View.GONE);
					showClsReadme(0);
				}
			}
		} else {
			qingFaContent.setText("");
			memoContent.setText("");
			nameContent.setText("");
			leftClsList.setSelectedIndex(0);
			showClsReadme(0);
		}
	}

	/**
	 * Renders everything that depends on the chart apart from the text panels. Each header line is
	 * shown or hidden by its settingsA flag. The method also resets the gong name tables, computes
	 * the board width, sets a new grid adapter and finally applies the theme. It is static and
	 * takes the views as parameters, but the gong-name choice and the theme's fushi line also read
	 * the shared MainActivity.qiMenState.
	 */
	public static void fillTitleBar(Activity activity, View view, LinearLayout funWidthLay, GridViewTouch gridView,
			QiMenChart qiMenState) {
		String sTemp;
		// Suffix naming a rotating (pattern 0) or flying board. Some modes append it to the title.
		if (qiMenState.settingsPanA.pattern == 0) {
			sTemp = resources.getString(R.string.qm_pp_zhuangpan);
		} else {
			sTemp = resources.getString(R.string.qm_pp_feipan);
		}

		String sTitleText = "";
		TextView QiMenTitleName = (TextView) view.findViewById(R.id.QiMenTitleName);
		TextStyle.applyTextStyle(QiMenTitleName, 0, 0);
		// Combines yin or yang from panInfoResult.enabled with the number name at
		// panInfoResult.type. onActivityResult keeps the type within 0 to 8.
		String juNumName = (qiMenState.panInfoResult.enabled ? resources.getString(R.string.yang)
				: resources.getString(R.string.yin))
				+ QiMenChart.daXieShuNames[qiMenState.panInfoResult.type] + resources.getString(R.string.ju);
		String sSpace = resources.getString(R.string.txtSpace);
		// settingsFlags.year chooses the chart kind. Mode 0 takes its title from juMode. Modes 1,
		// 5, 7, 8 and 11 do not get the board suffix, and modes 0, 2, 3, 4, 6, 9 and 10 do.
		if (qiMenState.settingsFlags.year == 0) {
			sTitleText = resources.getString(R.string.qm_shijia);
			switch (qiMenState.juMode) {
			case AutoQiJu:
				sTitleText += sSpace + QiMenChart.getJuName(qiMenState.panInfoResult) + juNumName;
				switch (qiMenState.settingsPanA.mode) {
				case 0:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_chaibu);
					break;
				case 1:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_zhirun);
					break;
				case 2:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_maoshan);
					break;
				default:
					break;
				}
				break;
			case ZhiDingQiJu:
				sTitleText += sSpace + resources.getString(R.string.zhidingqiju) + sSpace + juNumName;
				break;
			case BaoShiQiJu:
				sTitleText += sSpace + resources.getString(R.string.baoshiqiju) + sSpace + juNumName;
				break;
			case BaoShuQiJu:
				sTitleText += sSpace + resources.getString(R.string.baoshuqiju) + sSpace + juNumName;
				break;
			case RandQiJu:
				sTitleText += sSpace + resources.getString(R.string.randqiju) + sSpace + juNumName;
				break;
			default:
				break;
			}

			sTitleText += sTemp;
		} else {
			switch (qiMenState.settingsFlags.year) {
			case 1:
				sTitleText = resources.getString(R.string.qm_yinpan) + sSpace + juNumName;
				break;
			case 2:
				sTitleText = resources.getString(R.string.qm_nianjia) + sSpace + juNumName;
				sTitleText += sTemp;
				break;
			case 3:
				// scale and offset are stored 0-based and shown 1-based, so offset 0 shows as 1.
				sTitleText = resources.getString(R.string.qm_yuejia) + (qiMenState.settingsPanA.scale + 1) + sSpace
						+ juNumName;
				sTitleText += sTemp;
				break;
			case 4:
				sTitleText = resources.getString(R.string.qm_rijia) + (qiMenState.settingsPanA.offset + 1) + sSpace
						+ juNumName;
				sTitleText += sTemp;
				break;
			case 5:
				sTitleText = resources.getString(R.string.qm_taiyirijia);
				break;
			case 6:
				sTitleText = resources.getString(R.string.qm_fenjia) + sSpace + juNumName;
				sTitleText += sTemp;
				break;
			case 7:
				sTitleText = resources.getString(R.string.qm_yinpanke) + sSpace + juNumName;
				break;
			case 8:
				sTitleText = resources.getString(R.string.qm_feigongxiaoqim);
				break;
			case 9:
				sTitleText = resources.getString(R.string.qm_zhangrijia) + sSpace + juNumName;
				sTitleText += sTemp;
				break;
			case 10:
				sTitleText = resources.getString(R.string.qm_mingfa) + sSpace
						+ QiMenChart.getJuName(qiMenState.panInfoResult) + juNumName;
				switch (qiMenState.settingsPanA.mode) {
				case 0:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_chaibu);
					break;
				case 1:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_zhirun);
					break;
				case 2:
					sTitleText += sSpace + resources.getString(R.string.qm_dingju_maoshan);
					break;
				default:
					break;
				}
				sTitleText += sTemp;
				break;
			case 11:
				// Mode 11 shows the mountain name at settingsRoot.hour (0 to 23, the range
				// onNextJu and onPrevJu keep) and the stored degree with one decimal.
				sTitleText = resources.getString(R.string.qm_shanxiang) + sSpace
						+ QiMenChart.fenShui24Names[qiMenState.settingsRoot.hour] + sSpace + juNumName + sSpace
						+ String.format("%.1f", qiMenState.settingsRoot.longitude)
						+ resources.getString(R.string.dushu);
				break;
			default:
				sTitleText = "";
				break;
			}
		}
		QiMenTitleName.setText(sTitleText);
		// - solar calendar
		TextView QiMenTitleGongLi = (TextView) view.findViewById(R.id.QiMenTitleGongLi);
		TextStyle.applyTextStyle(QiMenTitleGongLi, 0, 0);
		if (QiMenChart.settingsA.showGongLi) {
			QiMenTitleGongLi.setVisibility(View.VISIBLE);
			sTitleText = resources.getString(R.string.gonglititle) + qiMenState.solarTime.formatChinese(resources)
					+ "　" + resources.getString(R.string.weektitle)
					+ QiMenEngine.weekName(qiMenState.solarTime);
			QiMenTitleGongLi.setText(sTitleText);
		} else {
			QiMenTitleGongLi.setVisibility(View.GONE);
		}

		// - true solar time
		TextView QiMenTitleTaiYang = (TextView) view.findViewById(R.id.QiMenTitleTaiYang);
		TextStyle.applyTextStyle(QiMenTitleTaiYang, 0, 0);
		if (QiMenChart.settingsA.showTaiYang) {
			QiMenTitleTaiYang.setVisibility(View.VISIBLE);
			sTitleText = resources.getString(R.string.zhenshititle)
					+ qiMenState.solarTimeAdjusted.formatChinese(resources);
			String s1 = "";
			if (qiMenState.settingsFlags.visible) {
				// The table is indexed by month - 1 and day - 1 of the solar time; for example,
				// month 3, day 15 reads row 2, column 14.
				s1 = resources.getString(R.string.todayshicha)
						+ DefaultOptions.tables[qiMenState.solarTime.getMonth() - 1][qiMenState.solarTime.getDay() - 1]
						+ resources.getString(R.string.cnspanseconds);
				s1 = sSpace + s1;
			}
			sTitleText += s1;
			QiMenTitleTaiYang.setText(sTitleText);
		} else {
			QiMenTitleTaiYang.setVisibility(View.GONE);
		}

		// - longitude
		TextView QiMenTitleAddress = (TextView) view.findViewById(R.id.QiMenTitleAddress);
		TextStyle.applyTextStyle(QiMenTitleAddress, 0, 0);
		if (QiMenChart.settingsA.showAddress) {
			QiMenTitleAddress.setVisibility(View.VISIBLE);
			// With automatic longitude only the degree is shown. Otherwise the city name and
			// remark come first. Both forms use two decimals.
			if (qiMenState.settingsFlags.enabled) {
				sTitleText = resources.getString(R.string.address) + resources.getString(R.string.autojingdu) + sSpace
						+ String.format("%.2f", qiMenState.settingsFlags.longitude) + resources.getString(R.string.dushu);
			} else {
				sTitleText = resources.getString(R.string.address) + qiMenState.settingsFlags.name
						+ sSpace + qiMenState.settingsFlags.remark + sSpace + String.format("%.2f",
						qiMenState.settingsFlags.longitude) + resources.getString(R.string.dushu);
			}
			QiMenTitleAddress.setText(sTitleText);
		} else {
			QiMenTitleAddress.setVisibility(View.GONE);
		}

		// - solar terms
		TextView QiMenTitleJieQi = (TextView) view.findViewById(R.id.QiMenTitleJieQi);
		TextStyle.applyTextStyle(QiMenTitleJieQi, 0, 0);
		if (QiMenChart.settingsA.showJieQi) {
			QiMenTitleJieQi.setVisibility(View.VISIBLE);
			int year = qiMenState.solarTime.getYear();
			int month = qiMenState.solarTime.getMonth();
			// Each month has two term slots, 2m - 2 and 2m - 1, in jieQi24Names. For example,
			// month 1 uses names 0 and 1, and month 12 uses names 22 and 23.
			SimpleDateTime solarDate1 = QiMenEngine.solarTermDate(year, month, 1);
			SimpleDateTime solarDate2 = QiMenEngine.solarTermDate(year, month, 2);

			String s1 = String.format("%s：%d%s%d%s %d%s%d%s",
					QiMenEngine.jieQi24Names[(month * 2) - 2],
					solarDate1.getMonth(),
					resources.getString(R.string.cnmonth),
					solarDate1.getDay(),
					resources.getString(R.string.cnday),
					solarDate1.getHour(),
					resources.getString(R.string.cnhour),
					solarDate1.getMinute(),
					resources.getString(R.string.cnminute));
			String s2 = String.format("%s：%d%s%d%s %d%s%d%s",
					QiMenEngine.jieQi24Names[(month * 2) - 1],
					solarDate2.getMonth(),
					resources.getString(R.string.cnmonth),
					solarDate2.getDay(),
					resources.getString(R.string.cnday),
					solarDate2.getHour(),
					resources.getString(R.string.cnhour),
					solarDate2.getMinute(),
					resources.getString(R.string.cnminute));

			s1 = s1 + "\n" + s2;
			QiMenTitleJieQi.setText(s1);
		} else {
			QiMenTitleJieQi.setVisibility(View.GONE);
		}

		// - lunar calendar
		TextView QiMenTitleNongLi = (TextView) view.findViewById(R.id.QiMenTitleNongLi);
		TextStyle.applyTextStyle(QiMenTitleNongLi, 0, 0);
		if (QiMenChart.settingsA.showNongLi) {
			QiMenTitleNongLi.setVisibility(View.VISIBLE);
			LunarDate dateTimeNongLi = QiMenEngine.toLunar(qiMenState.solarTimeAlt);
			sTitleText = resources.getString(R.string.nonglititle) + dateTimeNongLi.formatChinese(resources)
					+ "　"
					+ QiMenEngine.timeNames[(QiMenEngine.ganZhiOfDate(qiMenState.solarTimeAlt) % 12)];
			QiMenTitleNongLi.setText(sTitleText);
		} else {
			QiMenTitleNongLi.setVisibility(View.GONE);
		}

		// - ganzhi
		int QiMenTitleYearGZNo = QiMenEngine.yearGanZhi(qiMenState.solarTimeAlt);
		int QiMenTitleMonthGZNo = QiMenEngine.monthGanZhi(qiMenState.solarTimeAlt);
		int QiMenTitleDayGZNo = QiMenEngine.dayCode(qiMenState.solarTimeAlt);
		int QiMenTitleTimeGZNo = QiMenEngine.ganZhiOfDate(qiMenState.solarTimeAlt);
		int QiMenTitleTimeGan = QiMenEngine.hourGanZhi(qiMenState.solarTimeAdjusted,
				qiMenState.settingsFlags.year == 6 ? QiMenChart.defaultSpanC : QiMenChart.defaultSpanB);

		TextStyle.applyTextStyle((TextView) view.findViewById(R.id.QiMenTitleGZ), 0, 0);
		TextView QiMenTitleYearGZ = (TextView) view.findViewById(R.id.QiMenTitleYearGZ);
		TextStyle.applyTextStyle(QiMenTitleYearGZ, 0, 0);
		QiMenTitleYearGZ.setText(QiMenEngine.ganZhiName(QiMenTitleYearGZNo));
		// Mode 11 reuses the month slot to show the ganzhi of settingsRoot.zoneOffset and hides
		// the day and hour slots.
		if (qiMenState.settingsFlags.year != 11) {
			TextView QiMenTitleMonthGZ = (TextView) view.findViewById(R.id.QiMenTitleMonthGZ);
			TextStyle.applyTextStyle(QiMenTitleMonthGZ, 0, 0);
			QiMenTitleMonthGZ.setText(QiMenEngine.ganZhiName(QiMenTitleMonthGZNo));
			TextView QiMenTitleDayGZ = (TextView) view.findViewById(R.id.QiMenTitleDayGZ);
			TextStyle.applyTextStyle(QiMenTitleDayGZ, 0, 0);
			QiMenTitleDayGZ.setVisibility(View.VISIBLE);
			QiMenTitleDayGZ.setText(QiMenEngine.ganZhiName(QiMenTitleDayGZNo));
			TextView QiMenTitleTimeGZ = (TextView) view.findViewById(R.id.QiMenTitleTimeGZ);
			TextStyle.applyTextStyle(QiMenTitleTimeGZ, 0, 0);
			QiMenTitleTimeGZ.setVisibility(View.VISIBLE);
			QiMenTitleTimeGZ.setText(QiMenEngine.ganZhiName(QiMenTitleTimeGZNo));
		} else {
			TextView QiMenTitleMonthGZ2 = (TextView) view.findViewById(R.id.QiMenTitleMonthGZ);
			TextStyle.applyTextStyle(QiMenTitleMonthGZ2, 0, 0);
			QiMenTitleMonthGZ2.setText(QiMenEngine.ganZhiName(qiMenState.settingsRoot.zoneOffset));
			((TextView) view.findViewById(R.id.QiMenTitleDayGZ)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.QiMenTitleTimeGZ)).setVisibility(View.GONE);
		}

		int iXunKongGZ;
		if (qiMenState.settingsFlags.year != 6 && qiMenState.settingsFlags.year != 7) {
			TextView tv = (TextView) view.findViewById(R.id.QiMenTitleTimeGZ);
			// getKindCode compares the day and hour codes, and the result picks one of three
			// styles: 0, 1, or anything else, which means plain blue text on a clear background.
			int iFlag = QiMenChart.getKindCode(QiMenTitleDayGZNo, QiMenTitleTimeGZNo);
			if (iFlag == 0) {
				tv.setTextColor(Color.argb(255, 1, 1, 1));
				tv.setBackgroundResource(R.drawable.rect_qm_border);
			} else if (iFlag == 1) {
				tv.setTextColor(Color.argb(255, 250, 255, 240));
				tv.setBackgroundResource(R.drawable.rect_qm_border_wubuyu);
			} else {
				tv.setTextColor(Color.BLUE);
				tv.setBackgroundColor(Color.TRANSPARENT);
			}
			((TextView) view.findViewById(R.id.QiMenTitleKeGZ)).setVisibility(View.GONE);
			// The xun is taken from the pillar the mode is based on: the hour for 0, 1, 8 and 10,
			// the year for 2, the month for 3, the day for 4, 5 and 9, and zoneOffset for 11. Any
			// other mode gets 0.
			switch (qiMenState.settingsFlags.year) {
			case 0:
			case 1:
			case 8:
			case 10:
				iXunKongGZ = QiMenEngine.ganZhiDiff(QiMenTitleTimeGZNo);
				break;
			case 2:
				iXunKongGZ = QiMenEngine.ganZhiDiff(QiMenTitleYearGZNo);
				break;
			case 3:
				iXunKongGZ = QiMenEngine.ganZhiDiff(QiMenTitleMonthGZNo);
				break;
			case 4:
			case 5:
			case 9:
				iXunKongGZ = QiMenEngine.ganZhiDiff(QiMenTitleDayGZNo);
				break;
			case 11:
				iXunKongGZ = QiMenEngine.ganZhiDiff(qiMenState.settingsRoot.zoneOffset);
				break;
			default:
				iXunKongGZ = 0;
				break;
			}
		} else {
			// Modes 6 and 7 show the extra ke ganzhi and take the xun from it. Its style is chosen
			// by comparing it with the hour code.
			TextView tv = (TextView) view.findViewById(R.id.QiMenTitleTimeGZ);
			tv.setTextColor(Color.BLUE);
			tv.setBackgroundColor(Color.TRANSPARENT);

			iXunKongGZ = QiMenEngine.ganZhiDiff(QiMenTitleTimeGan);

			TextView QiMenTitleKeGZ = (TextView) view.findViewById(R.id.QiMenTitleKeGZ);
			QiMenTitleKeGZ.setVisibility(View.VISIBLE);
			TextStyle.applyTextStyle(QiMenTitleKeGZ, 0, 0);
			QiMenTitleKeGZ.setText(QiMenEngine.ganZhiName(QiMenTitleTimeGan));
			int iFlag = QiMenChart.getKindCode(QiMenTitleTimeGZNo, QiMenTitleTimeGan);
			if (iFlag == 0) {
				QiMenTitleKeGZ.setTextColor(Color.argb(255, 1, 1, 1));
				QiMenTitleKeGZ.setBackgroundResource(R.drawable.rect_qm_border);
			} else if (iFlag == 1) {
				QiMenTitleKeGZ.setTextColor(Color.argb(255, 250, 255, 240));
				QiMenTitleKeGZ.setBackgroundResource(R.drawable.rect_qm_border_wubuyu);
			} else {
				QiMenTitleKeGZ.setTextColor(Color.BLUE);
				QiMenTitleKeGZ.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		// The xun leader is shown in brackets with the xun suffix.
		String sXunShouRet = QiMenEngine.xunShouName(resources, iXunKongGZ);
		TextView QiMenTitleXunShou = (TextView) view.findViewById(R.id.QiMenTitleXunShou);
		TextStyle.applyTextStyle(QiMenTitleXunShou, 0, 0);
		sTitleText = "[" + sXunShouRet + resources.getString(R.string.xun) + "]";
		QiMenTitleXunShou.setText(sTitleText);

		if (QiMenChart.settingsA.showXunKong) {
			LinearLayout xunkongLayout = (LinearLayout) view.findViewById(R.id.xunkongLayout);
			xunkongLayout.setVisibility(View.VISIBLE);
			TextView QiMenTitleYearXunKong = (TextView) view.findViewById(R.id.QiMenTitleYearXunKong);
			TextStyle.applyTextStyle(QiMenTitleYearXunKong, 0, 0);
			QiMenTitleYearXunKong.setVisibility(View.VISIBLE);
			sTitleText = resources.getString(R.string.xunkongtitle)
					+ QiMenEngine.kongWangName(resources, QiMenTitleYearGZNo);
			QiMenTitleYearXunKong.setText(sTitleText);

			// Outside mode 11 all four pillars get an empty-branch entry. The ke entry is shown
			// only in modes 6 and 7. Mode 11 shows the year entry and the zoneOffset entry in the
			// month slot.
			if (qiMenState.settingsFlags.year != 11) {
				TextView QiMenTitleMonthXunKong = (TextView) view.findViewById(R.id.QiMenTitleMonthXunKong);
				TextStyle.applyTextStyle(QiMenTitleMonthXunKong, 0, 0);
				QiMenTitleMonthXunKong.setVisibility(View.VISIBLE);
				QiMenTitleMonthXunKong.setText(QiMenEngine.kongWangName(resources, QiMenTitleMonthGZNo));

				TextView QiMenTitleDayXunKong = (TextView) view.findViewById(R.id.QiMenTitleDayXunKong);
				TextStyle.applyTextStyle(QiMenTitleDayXunKong, 0, 0);
				QiMenTitleDayXunKong.setVisibility(View.VISIBLE);
				QiMenTitleDayXunKong.setText(QiMenEngine.kongWangName(resources, QiMenTitleDayGZNo));

				TextView QiMenTitleTimeXunKong = (TextView) view.findViewById(R.id.QiMenTitleTimeXunKong);
				TextStyle.applyTextStyle(QiMenTitleTimeXunKong, 0, 0);
				QiMenTitleTimeXunKong.setVisibility(View.VISIBLE);
				QiMenTitleTimeXunKong.setText(QiMenEngine.kongWangName(resources, QiMenTitleTimeGZNo));

				if (qiMenState.settingsFlags.year != 6 && qiMenState.settingsFlags.year != 7) {
					TextView QiMenTitleKeXunKong = (TextView) view.findViewById(R.id.QiMenTitleKeXunKong);
					QiMenTitleKeXunKong.setVisibility(View.GONE);
				} else {
					TextView QiMenTitleKeXunKong = (TextView) view.findViewById(R.id.QiMenTitleKeXunKong);
					TextStyle.applyTextStyle(QiMenTitleKeXunKong, 0, 0);
					QiMenTitleKeXunKong.setVisibility(View.VISIBLE);
					QiMenTitleKeXunKong.setText(QiMenEngine.kongWangName(resources, QiMenTitleTimeGan));
				}
			} else {
				TextView QiMenTitleMonthXunKong = (TextView) view.findViewById(R.id.QiMenTitleMonthXunKong);
				QiMenTitleMonthXunKong.setVisibility(View.VISIBLE);
				QiMenTitleMonthXunKong.setText(QiMenEngine.kongWangName(resources, qiMenState.settingsRoot.zoneOffset));

				((TextView) view.findViewById(R.id.QiMenTitleDayXunKong)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.QiMenTitleTimeXunKong)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.QiMenTitleKeXunKong)).setVisibility(View.GONE);
			}
		} else {
			LinearLayout xunkongLayout = (LinearLayout) view.findViewById(R.id.xunkongLayout);
			xunkongLayout.setVisibility(View.GONE);
		}
		TextView QiMenFuShi = (TextView) view.findViewById(R.id.QiMenFuShi);
		TextStyle.applyTextStyle(QiMenFuShi, 0, 0);
		if (QiMenChart.settingsA.showFuShi) {
			if (qiMenState.settingsFlags.year != 5 && qiMenState.settingsFlags.year != 8
					&& qiMenState.settingsFlags.year != 5 && qiMenState.settingsFlags.year != 8) {
				// Builds HTML so the star and door names get their own colours. The star is
				// coloured and named by panOffset, and the door by diPanOrderRing[tianPanStem].
				// The gong numbers come from xunIndex and diPanStem, and Html.fromHtml turns the
				// markup into styled text.
				String sTitleFuShi = " " + resources.getString(R.string.qm_zhifu) + "<font color=\""
						+ toHexColor(QiMenChart.wuXinColorsC[qiMenState.panOffset]) + "\">"
						+ QiMenChart.qimenjufull9XNames[qiMenState.panOffset]
						+ "</font>" + "<font color=\"#000000\">" + resources.getString(R.string.luo)
						+ QiMenChart.daXieShuNames[qiMenState.xunIndex] + resources.getString(R.string.gong);
				sTitleFuShi += "　"
						+ resources.getString(R.string.qm_zhishi)
						+ "</font>"
						+ "<font color=\""
						+ toHexColor(QiMenChart.wuXinColorsE[QiMenChart.diPanOrderRing[qiMenState.tianPanStem]])
						+ "\">"
						+ QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[qiMenState.tianPanStem]]
						+ "</font>"
						+ "<font color=\"#000000\">"
						+ resources.getString(R.string.luo)
						+ QiMenChart.daXieShuNames[qiMenState.diPanStem]
						+ resources.getString(R.string.gong) + "</font>";
				QiMenFuShi.setText(Html.fromHtml(sTitleFuShi));
			}
		} else {
			QiMenFuShi.setVisibility(View.GONE);
		}

		TextView QiMenMyName = (TextView) view.findViewById(R.id.QiMenMyName);
		TextStyle.applyTextStyle(QiMenMyName, 0, 0);
		// The name line always shows the app name string.
		QiMenMyName.setText(resources.getString(R.string.app_name));

		// the layout settings come from the shared chart, the yin/yang flag from the given one
		QiMenChart sharedChart = MainActivity.qiMenState;
		// On a rotating board, settingsPanB.branchIndex and dayIndex pick the gong name tables. On
		// a flying board, settingsPanC.sixth, seventh and eighth pick them. Where the setting is
		// 0, yin and yang charts get different tables.
		boolean bYang = qiMenState.panInfoResult.enabled;
		if (sharedChart.settingsPanA.pattern == 0) {
			if (sharedChart.settingsPanB.branchIndex == 0) {
				if (bYang) {
					QiMenChart.restoreGongNames1();
				} else {
					QiMenChart.restoreGongNames2();
				}
			} else {
				QiMenChart.restoreGongNames2();
			}
			if (sharedChart.settingsPanB.dayIndex == 0) {
				if (bYang) {
					QiMenChart.restoreGongNames6();
				} else {
					QiMenChart.restoreGongNames5();
				}
			} else {
				QiMenChart.restoreGongNames5();
			}

		} else {
			if (sharedChart.settingsPanC.sixth == 0) {
				if (bYang) {
					if (sharedChart.settingsPanC.eighth == 0) {
						QiMenChart.restoreGongNames4();
					} else {
						QiMenChart.restoreGongNames1();
					}
				} else {
					if (sharedChart.settingsPanC.eighth == 0) {
						QiMenChart.restoreGongNames3();
					} else {
						QiMenChart.restoreGongNames2();
					}
				}
			} else {
				if (sharedChart.settingsPanC.eighth == 0) {
					QiMenChart.restoreGongNames3();
				} else {
					QiMenChart.restoreGongNames3();
					QiMenChart.restoreGongNames2();
				}
			}
			if (sharedChart.settingsPanC.seventh == 0) {
				if (bYang) {
					if (sharedChart.settingsPanC.eighth == 0) {
						QiMenChart.restoreGongNames8();
					} else {
						QiMenChart.restoreGongNames6();
					}
				} else {
					if (sharedChart.settingsPanC.eighth == 0) {
						QiMenChart.restoreGongNames7();
					} else {
						QiMenChart.restoreGongNames5();
					}
				}
			} else {
				if (sharedChart.settingsPanC.eighth == 0) {
					QiMenChart.restoreGongNames7();
				} else {
					QiMenChart.restoreGongNames7();
					QiMenChart.restoreGongNames5();
				}
			}
		}

		// width of the nine-gong board
		float fPixel;
		// A base width counted in characters: 15 for a rotating board and 12 for a flying one,
		// raised to 24 or 18 when status marks are shown.
		if (qiMenState.settingsPanA.pattern == 0) {
			fPixel = 15.0f;
			if (QiMenChart.settingsA.showStatus) {
				fPixel = 24.0f;
			}
		} else {
			fPixel = 12.0f;
			if (QiMenChart.settingsA.showStatus) {
				fPixel = 18.0f;
			}
		}

		// With neither hidden stems nor earth gods shown, each cell needs three characters less.
		if (!QiMenChart.settingsA.showAnGan && !QiMenChart.settingsA.showDiShen) {
			fPixel -= 3.0f;
		}

		boolean compactFG = QiMenChart.settingsA.showFG == 2 || QiMenChart.settingsA.showFG == 3
				|| QiMenChart.settingsA.showFG == 4;
		// Width is the number of characters times the size of one character: 16 at the default
		// font, or textSize0 + 9. Example: rotating board, no status, both extras shown, showFG 0
		// and default font give 15 × 16 = 240, plus three pan_angan_right_space gaps.
		float fWidth = (compactFG ? fPixel - 3.0f : fPixel)
				* (TextStyle.textSize0 == 0 ? 16.0f : TextStyle.textSize0 + 9.0f);
		if (QiMenChart.settingsA.showAnGan || QiMenChart.settingsA.showDiShen) {
			fWidth += resources.getDimension(R.dimen.pan_angan_right_space) * 3.0f;
		}
		// Modes 1, 7 and 11 replace the width. The base is 18, or 15 when compact, plus 9 with
		// status; it is multiplied by 15, or by textSize0 + 9, and then 45 is added. Example: no
		// status, not compact, default font gives 18 × 15 + 45 = 315.
		if (qiMenState.settingsFlags.year == 1 || qiMenState.settingsFlags.year == 11
				|| qiMenState.settingsFlags.year == 7) {
			float fBase = 18.0f;
			if (compactFG) {
				fBase = 15.0f;
			}
			fWidth = (QiMenChart.settingsA.showStatus ? fBase + 9.0f : fBase)
					* (TextStyle.textSize0 == 0 ? 15.0f : TextStyle.textSize0 + 9.0f) + 45.0f;
		}
		// Converts dp to whole pixels with rounding and never goes below the screen width. For
		// example, 240 dp at density 2 gives 480 px, so a 720 px screen still gets 720.
		float fScaled = (int) (fWidth * resources.getDisplayMetrics().density + 0.5f);
		int length = activity.getWindowManager().getDefaultDisplay().getWidth();
		float lWidth = fScaled < length ? length : fScaled;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) lWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		funWidthLay.setLayoutParams(lp);

		// A new adapter is set on each call so that the grid rebuilds its cells from the
		// recomputed chart.
		gridView.setAdapter(new QiMenGridAdapter(qiMenState, activity, resources));

		// The theme is applied last because it recolours header views and grid cells that the
		// steps above have just filled.
		if (dayMode) {
			applyNightTheme(view, qiMenState);
		} else {
			applyDayTheme(view, qiMenState);
		}
	}

	/**
	 * Looks up a note for the chart in a binary library file and returns it with a trailing CRLF.
	 * The lookup key is built from yin or yang, the ju type, the day-stem group and the hour
	 * branch. It returns "" in modes 6 and 7 and when any read fails.
	 */
	private static String readNoteText(QiMenChart qiMenProvider, String libPath) {
		String iRet;
		boolean bEnabled = qiMenProvider.panInfoResult.enabled;
		int iType = qiMenProvider.panInfoResult.type;
		int iDayGZ = QiMenEngine.dayCode(qiMenProvider.solarTimeAlt);
		int iTimeGZ = QiMenEngine.ganZhiOfDate(qiMenProvider.solarTimeAlt);
		if (qiMenProvider.settingsFlags.year != 6 && qiMenProvider.settingsFlags.year != 7) {
			// The yang half starts at 540, which is 9 types × 60. Each type holds 5 stem groups ×
			// 12 branches = 60 entries. Example: yang, type 2, day stem 7 (group 2) and hour
			// branch 5 give 540 + 120 + 24 + 5 = 689.
			int iPos = bEnabled ? 540 : 0;

			int iGanPos = 0;
			// Stems that are five apart share a group, so 1 and 6 both give group 1. Stems 0 and 5
			// fall to the default group 0.
			int iGan = iDayGZ % 10;
			int iZhi = iTimeGZ % 12;
			switch (iGan) {
			case 1:
			case 6:
				iGanPos = 1;
				break;
			case 2:
			case 7:
				iGanPos = 2;
				break;
			case 3:
			case 8:
				iGanPos = 3;
				break;
			case 4:
			case 9:
				iGanPos = 4;
				break;
			default:
				break;
			}
			iPos += (iType * 60) + (iGanPos * 12) + iZhi;

			try {
				RandomAccessFile raf = new RandomAccessFile(libPath, "r");
				// read the entry offset from the index, then the text at that offset
				raf.seek(iPos + 8);
				// The long read from the index goes through QiMenEngine.F16 before it is used as
				// the position of the text.
				raf.seek(QiMenEngine.F16(raf.readLong()));
				iRet = raf.readUTF().toString() + "\r\n";
				raf.close();
			} catch (Exception ex) {
				iRet = "";
				QiMenEngine.reserved();
			}
		} else {
			QiMenEngine.hourGanZhi(qiMenProvider.solarTimeAdjusted,
					(qiMenProvider.settingsFlags.year == 6 ? QiMenChart.defaultSpanC : QiMenChart.defaultSpanB));
			iRet = "";
		}

		return iRet;
	}

	/**
	 * Reads every option from the private "rongqm" preferences into the static holders, each key
	 * with its default for a first run. The key names are the stored format shared with
	 * saveSettings, so renaming one on either side loses the saved value. After the options it
	 * picks dataDir and then reads findHistory.dat, which needs dataDir. A failure in the outer
	 * block skips every later key without any message.
	 */
	public static void loadSettings(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("rongqm", MODE_PRIVATE);
			DefaultOptions.useSolar = sp.getBoolean("AutoJingDu", false);
			DefaultOptions.defaultAngle = sp.getFloat("JingDu", 120.00f);
			DefaultOptions.startIndex = sp.getInt("Shen", 0);
			DefaultOptions.endIndex = sp.getInt("Xian", 0);
			DefaultOptions.useLunar = sp.getBoolean("UseShiCha", true);
			DefaultOptions.cityName = sp.getString("Shen_Name", resources.getString(R.string.cnbeijing));
			DefaultOptions.cityCode = sp.getString("Xian_Name", resources.getString(R.string.cndefaultaddr));

			QiMenChart.defaultZhiDingValue = sp.getInt("QiMenSelect", 0);
			QiMenChart.settingsC.stemIndex = sp.getInt("Zhuan_iZhiFuShen", 0);
			QiMenChart.settingsC.branchIndex = sp.getInt("Zhuan_i8ShenSelect", 1);
			QiMenChart.settingsC.dayIndex = sp.getInt("Zhuan_iDi8ShenSelect", 1);
			QiMenChart.settingsC.hourIndex = sp.getInt("Zhaun_iJiGong", 0);
			QiMenChart.settingsC.monthIndex = sp.getInt("Zhaun_i9XingZFSelect", 0);
			QiMenChart.settingsC.yearIndex = sp.getInt("Zhuan_iYearIndex", 0);
			QiMenChart.settingsD.first = sp.getInt("Fei_iFirst", 0);
			QiMenChart.settingsD.second = sp.getInt("Fei_iSecond", 1);
			QiMenChart.settingsD.third = sp.getInt("Fei_iThird", 0);
			QiMenChart.settingsD.fourth = sp.getInt("Fei_iFourth", 0);

			QiMenChart.settingsD.eighth = sp.getInt("Fei_iEighth", 0);
			QiMenChart.settingsD.fifth = sp.getInt("Fei_iFifth", 0);
			QiMenChart.settingsD.sixth = sp.getInt("Fei_i9ShenSelect", 1);
			QiMenChart.settingsD.seventh = sp.getInt("Fei_iDi9ShenSelect", 1);

			QiMenChart.settingsB.mode = sp.getInt("PP_iDingJuSelect", 0);
			QiMenChart.settingsB.pattern = sp.getInt("PP_iPPSelect", 0);
			QiMenChart.settingsB.zone = sp.getInt("PP_iZone", 0);
			QiMenChart.settingsB.useLunar = sp.getBoolean("PP_AnGanJiGong", false);
			QiMenChart.settingsB.showMarks = sp.getBoolean("PP_AnGanRuZhong", true);
			QiMenChart.settingsB.scale = sp.getInt("PP_DingJu_MonthSelect", 0);
			QiMenChart.settingsB.offset = sp.getInt("PP_DingJu_DaySelect", 0);
			QiMenChart.settingsB.layoutIndex = sp.getInt("PP_MX", 0);
			QiMenChart.settingsB.styleIndex = sp.getInt("PP_KW", 0);
			QiMenChart.defaultSpanC = sp.getInt("PP_FenMinute", 10);
			QiMenChart.defaultSpanB = sp.getInt("PP_KeMinute", 10);
			QiMenChart.defaultSpanD = sp.getInt("PP_ZBKeXingMinute", 15);
			// The engine's minute limits are copied from the two spans at load time.
			QiMenEngine.cfgLimitA = QiMenChart.defaultSpanC;
			QiMenEngine.cfgLimitB = QiMenChart.defaultSpanB;
			QiMenChart.defaultSpanA = sp.getInt("PP_RunDays", 9);

			QiMenChart.settingsA.showAnGan = sp.getBoolean("Show_AnGan", true);
			QiMenChart.settingsA.showDiShen = sp.getBoolean("Show_DiShen", true);
			QiMenChart.settingsA.showGongLi = sp.getBoolean("Show_GongLi", true);
			QiMenChart.settingsA.showNongLi = sp.getBoolean("Show_NongLi", true);
			QiMenChart.settingsA.showTaiYang = sp.getBoolean("Show_TaiYang", true);
			QiMenChart.settingsA.showAddress = sp.getBoolean("Show_Address", true);
			QiMenChart.settingsA.showJieQi = sp.getBoolean("Show_JieQi", false);
			QiMenChart.settingsA.showXunKong = sp.getBoolean("Show_XunKong", true);
			QiMenChart.settingsA.showFuShi = sp.getBoolean("Show_FuShi", true);

			QiMenChart.settingsA.showZiBai = sp.getBoolean("Show_ZiBai", false);
			QiMenChart.settingsA.showBaZhai = sp.getBoolean("Show_BaZhai", false);
			QiMenChart.settingsA.showStatus = sp.getBoolean("Show_Status", false);
			QiMenChart.settingsA.flagH = sp.getBoolean("Show_KeYingQM", true);
			QiMenChart.settingsA.flagI = sp.getBoolean("Show_KeYingDiy", true);

			QiMenChart.settingsA.showColorMark = sp.getBoolean("Show_ColorMark", true);
			QiMenChart.settingsA.showXingZhi = sp.getBoolean("Show_ShowXingZhi", true);
			QiMenChart.settingsA.showFG = sp.getInt("Show_FG", 0);
			dataBaseSelect = sp.getInt("DataBaseSelect", 0);
			TextStyle.textSize0 = sp.getInt("Font_PP", 0);
			TextStyle.textBold0 = sp.getBoolean("Font_PPBold", false);
			TextStyle.textSize1 = sp.getInt("Font_KeYing", 0);
			TextStyle.textBold1 = sp.getBoolean("Font_KeYingBold", false);
			TextStyle.textSize2 = sp.getInt("Font_QiMenInfo", 0);
			TextStyle.textBold2 = sp.getBoolean("Font_QiMenInfoBold", false);
			TextStyle.textSize3 = sp.getInt("Font_Wnl", 0);
			TextStyle.textBold3 = sp.getBoolean("Font_WnlBold", false);
			TextStyle.textSize4 = sp.getInt("Font_Doc", 2);
			TextStyle.textSize5 = sp.getInt("Font_DocTitle", 0);

			settings.loading = sp.getBoolean("Sys_AutoUpdate", true);
			settings.index = sp.getInt("Sys_LanguageSelect", 0);
			settings.cancelled = sp.getBoolean("Sys_DiyLp", false);
			settings.text = sp.getString("Sys_DiyLpPath", "");
			settings.pending = sp.getBoolean("FirstRun", true);
			dayMode = sp.getBoolean("Sys_DayOrNight", false);
			settings.locked = sp.getBoolean("RegFirstRun", true);
			settings.visible = sp.getBoolean("AutoBak", true);
			autoBakHistory = sp.getBoolean("AutoBakHistory", false);
			autoBakClsXY = sp.getBoolean("AutoBakClsXY", false);
			// A failed decrypt clears all three account values, so a damaged stored login gives a
			// logged-out state instead of stopping the load.
			try {
				QiMenEngine.ready = sp.getBoolean("SaveUserInfo", false);
				QiMenEngine.accountName = textCipher.decrypt(sp.getString("userName", ""));
				QiMenEngine.accountToken = textCipher.decrypt(sp.getString("userPass", ""));
			} catch (Exception ex) {
				QiMenEngine.ready = false;
				QiMenEngine.accountName = "";
				QiMenEngine.accountToken = "";
			}

			try {
				// Choice 1 tries the app directory. A null result or an exception falls back to
				// the internal files directory and resets the choice to 0.
				if (dataBaseSelect == 1) {
					dataDir = DataManager.getAppDir();
					if (dataDir == null) {
						dataDir = ctx.getFilesDir().toString();
						dataBaseSelect = 0;
					}
				} else {
					dataDir = ctx.getFilesDir().toString();
				}

			} catch (Exception ex) {
				dataDir = ctx.getFilesDir().toString();
				dataBaseSelect = 0;
			}

			// File layout: int count, int index, UTF name, UTF label, int type (the number of
			// entries), then for each entry a long millis, int hour and int minute. It must match
			// the order in saveSettings. A read that fails part way leaves the earlier fields
			// already set.
			try {
				String strJuHisFileName = dataDir + "/findHistory.dat";
				if ((new File(strJuHisFileName)).exists()) {
					RandomAccessFile fs = new RandomAccessFile(strJuHisFileName, "r");
					juHistory.count = fs.readInt();
					juHistory.index = fs.readInt();
					juHistory.name = fs.readUTF();
					juHistory.label = fs.readUTF();
					juHistory.type = fs.readInt();
					// A type of 0 or less leaves items as it was.
					if (juHistory.type > 0) {
						juHistory.items = new TimeValue[juHistory.type];
						for (int i = 0; i < juHistory.type; i++) {
							long d = fs.readLong();
							int h = fs.readInt();
							int m = fs.readInt();
							juHistory.items[i] = new TimeValue(d, h, m);
						}
					}
					fs.close();
				}

			} catch (Exception ex) {
				QiMenEngine.reserved();
			}

		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Switches the screen to night colours. Header and note-panel texts are recoloured except
	 * where the current colour is one of the two kept values. The fushi line is rewritten all in
	 * grey, the toolbar is dimmed, the grid goes through the helper for its mode, and lists,
	 * buttons and frames get night styles. It reads the static juMemLayout, mainView and
	 * qiMenState, so it can only run after onCreate.
	 */
	private static void applyNightTheme(View view, QiMenChart qm) {
		View bkview = view.findViewById(R.id.bkview);
		bkview.setBackgroundColor(resources.getColor(R.color.night_bgcolor));

		int[] viewIds = { R.id.QiMenTitleName, R.id.QiMenMyName, R.id.QiMenTitleGongLi, R.id.QiMenTitleTaiYang,
				R.id.QiMenTitleAddress, R.id.QiMenTitleNongLi, R.id.QiMenTitleJieQi, R.id.QiMenTitleGZ,
				R.id.QiMenTitleYearGZ, R.id.QiMenTitleMonthGZ, R.id.QiMenTitleDayGZ,
				R.id.QiMenTitleXunShou, R.id.QiMenTitleYearXunKong, R.id.QiMenTitleMonthXunKong,
				R.id.QiMenTitleDayXunKong,
				R.id.QiMenTitleTimeXunKong, R.id.QiMenTitleKeXunKong,
		};

		TextView tv0;
		int[] nianmingAgeViews = new int[] {
				R.id.ju_name_title,
				R.id.ju_chusheng_title,
				R.id.ju_xb_title,
				R.id.ju_nm_title,
				R.id.ju_nm_text,
				R.id.ju_title,
				R.id.ju_mem_title,
		};
		for (int k = 0; k < nianmingAgeViews.length; k++) {
			tv0 = (TextView) juMemLayout.findViewById(nianmingAgeViews[k]);
			if (tv0 != null) {
				if (tv0.getCurrentTextColor() == -327696 || tv0.getCurrentTextColor() == -16711423) {
					// keep marked colours
				} else {
					tv0.setTextColor(resources.getColor(R.color.night_txtcolor));
				}
			}
		}

		TextView tv;
		for (int k = 0; k < viewIds.length; k++) {
			tv = (TextView) view.findViewById(viewIds[k]);
			if (tv != null) {
				if (tv.getCurrentTextColor() == -327696 || tv.getCurrentTextColor() == -16711423) {
					// keep marked colours
				} else {
					tv.setTextColor(resources.getColor(R.color.night_txtcolor));
				}
			}
		}
		tv = (TextView) view.findViewById(R.id.QiMenFuShi);
		if (tv != null) {
			// Night mode drops the per-name colours of the day version and wraps the whole line in
			// a single grey font tag.
			String sTitleFuShi = "<font color=\"#808080\">"
					+ resources.getString(R.string.qm_zhifu)
					+ QiMenChart.qimenjufull9XNames[qiMenState.panOffset]
					+ resources.getString(R.string.luo)
					+ QiMenChart.daXieShuNames[qiMenState.xunIndex]
					+ resources.getString(R.string.gong);
			sTitleFuShi += "　"
					+ resources.getString(R.string.qm_zhishi)
					+ QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[qiMenState.tianPanStem]]
					+ resources.getString(R.string.luo)
					+ QiMenChart.daXieShuNames[qiMenState.diPanStem]
					+ resources.getString(R.string.gong) + "</font>";

			tv.setText(Html.fromHtml(sTitleFuShi));
		}

		LinearLayout nav = (LinearLayout) view.findViewById(R.id.gong9Width);
		nav.setBackgroundColor(resources.getColor(R.color.night_bgcolor));

		GridView gv0 = (GridView) view.findViewById(R.id.toolGridView);
		if (gv0 != null) {
			if (gv0.getVisibility() == View.VISIBLE) {
				gv0.setBackgroundColor(Color.argb(255, 48, 48, 48));
				TextView tvViewGroupItem;
				ImageView imgViewGroupItem;
				View viewGroupItem;
				// Only the first seven children are touched, one for each of the seven toolbar
				// icons set in onCreate. Children that do not exist yet return null and are
				// skipped.
				for (int p = 0; p < 7; p++) {
					viewGroupItem = gv0.getChildAt(p);
					if (viewGroupItem != null) {
						tvViewGroupItem = (TextView) viewGroupItem.findViewById(R.id.itemText);
						if (tvViewGroupItem != null) {
							tvViewGroupItem.setTextColor(Color.argb(255, 128, 128, 128));
						}
						imgViewGroupItem = ((ImageView) viewGroupItem.findViewById(R.id.itemImage));
						if (imgViewGroupItem != null) {
							imgViewGroupItem.setAlpha(128);
						}
					}
				}
			}
		}

		GridView gv = (GridView) view.findViewById(R.id.gridView9Gong);
		// Mode 8 uses the text-recolouring helper. Every other mode uses the background helper,
		// which also marks empty gongs.
		if (qm.settingsFlags.year != 8) {
			applyNightGongColors(gv);
		} else {
			applyNightGongText(gv);
		}

		tv = (TextView) view.findViewById(R.id.tvClsReadText);
		tv.setTextColor(resources.getColor(R.color.night_txtcolor));
		SubScrollView clsReadLayout = (SubScrollView) view.findViewById(R.id.tvClsReadmeScroll);
		clsReadLayout.setBackgroundResource(R.drawable.group_border_night);

		ListBox listView = (ListBox) view.findViewById(R.id.listQMCls);
		if (listView != null) {
			listView.applyNightStyle();
		}

		SubScrollView mainLay = (SubScrollView) mainView.findViewById(R.id.scrollLayout);
		if (mainLay != null) {
			mainLay.setBackgroundResource(R.drawable.group_border_night);
			// Redraws the gong panel for the selected gong so it picks up the new colours.
			showKeYingPanel(instance);
		}

		ListBox listGong = (ListBox) view.findViewById(R.id.listGong);
		if (listGong != null) {
			listGong.applyNightStyle();
		}

		jujieReadmeView = (TextView) view.findViewById(R.id.tvjujieReadme);
		if (jujieReadmeView != null) {
			jujieReadmeView.setTextColor(resources.getColor(R.color.night_txtcolor));
		}
		SubScrollView jujieReadmeLayout = (SubScrollView) view.findViewById(R.id.tvjujieReadmeScroll);
		if (jujieReadmeLayout != null) {
			jujieReadmeLayout.setBackgroundResource(R.drawable.group_border_night);
		}

		EditText ed = (EditText) view.findViewById(R.id.ju_title_content);
		EditText ed2 = (EditText) view.findViewById(R.id.ju_mem_content);
		EditText ed3 = (EditText) view.findViewById(R.id.ju_name_title_content);
		ed.setTextColor(resources.getColor(R.color.night_txtcolor));
		ed2.setTextColor(resources.getColor(R.color.night_txtcolor));
		ed3.setTextColor(resources.getColor(R.color.night_txtcolor));

		Button btn = (Button) view.findViewById(R.id.saveOk);
		Button btn2 = (Button) view.findViewById(R.id.saveClear);
		btn.setTextColor(resources.getColor(R.color.night_txtcolor));
		btn.setBackgroundResource(R.drawable.click_button_night);
		btn2.setTextColor(resources.getColor(R.color.night_txtcolor));
		btn2.setBackgroundResource(R.drawable.click_button_night);

		btn = (Button) view.findViewById(R.id.historyClose);
		if (btn != null) {
			btn.setTextColor(resources.getColor(R.color.night_txtcolor));
			btn.setBackgroundResource(R.drawable.click_button_night);
		}
		SubScrollView scrollView = (SubScrollView) view.findViewById(R.id.ju_title_contentScroll);
		SubScrollView scrollView2 = (SubScrollView) view.findViewById(R.id.ju_mem_contentScroll);
		scrollView.setBackgroundResource(R.drawable.group_border_night);
		scrollView2.setBackgroundResource(R.drawable.group_border_night);

		ed3.setBackgroundResource(R.drawable.group_border_night);

		LinearLayout juXX = (LinearLayout) view.findViewById(R.id.ju_name_xb_layout);
		juXX.setBackgroundResource(R.drawable.group_border_night);

		listView = (ListBox) view.findViewById(R.id.listNianMing);
		if (listView != null) {
			listView.applyNightStyle();
		}
		RadioButton radio = (RadioButton) view.findViewById(R.id.mradioXBNan);
		radio.setTextColor(resources.getColor(R.color.night_txtcolor));
		radio = (RadioButton) view.findViewById(R.id.mradioXBNv);
		radio.setTextColor(resources.getColor(R.color.night_txtcolor));
	}

	/**
	 * Connects and logs in, then switches to binary, stream, UTF-8 and passive mode and changes to
	 * BakDir. It then uploads each non-empty path under its bare file name. A successful store at
	 * index 0 clears autoBakHistory and at index 1 clears autoBakClsXY, matching the order of the
	 * list built in onCreate. Errors are ignored, and the finally block disconnects in every case.
	 */
	public static void uploadAutoBak(String url, String username, String password, String BakDir, String[] files) {
		FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.connect(InetAddress.getByName(url));

			boolean loginResult = ftpClient.login(username, password);
			int returnCode = ftpClient.getReplyCode();
			// Both checks must pass: login must return true and the last reply code must be a
			// positive completion.
			if (loginResult && FTPReply.isPositiveCompletion(returnCode)) {
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
				ftpClient.setControlEncoding("UTF-8");
				ftpClient.enterLocalPassiveMode();
				if (ftpClient.changeWorkingDirectory(BakDir)) {
					for (int k = 0; k < files.length; k++) {
						if (!(files[k].isEmpty() || files[k].length() == 0)) {
							// The remote name is the text after the last '/'; for example,
							// "dir/a.db" is stored as "a.db". A path with no '/' gives pos -1 and
							// is stored whole.
							int pos = files[k].lastIndexOf("/");
							String filePath = files[k];
							String fileName = filePath.substring(pos + 1);
							File f = new File(filePath);
							if (f.exists() && ftpClient.storeFile(fileName, new FileInputStream(f))) {
								if (k == 0) {
									autoBakHistory = false;
								}
								if (k == 1) {
									autoBakClsXY = false;
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				QiMenEngine.reserved();
			}
		}
	}

	/**
	 * Writes every option under the same keys loadSettings reads, through one editor. It then
	 * rewrites findHistory.dat. The two parts have separate try blocks, so a preferences failure
	 * does not stop the history write.
	 */
	public static void saveSettings(Context ctx) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences("rongqm", MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();

			editor.putInt("Zhuan_iZhiFuShen", QiMenChart.settingsC.stemIndex);
			editor.putInt("Zhuan_i8ShenSelect", QiMenChart.settingsC.branchIndex);
			editor.putInt("Zhuan_iDi8ShenSelect", QiMenChart.settingsC.dayIndex);
			editor.putInt("Zhaun_iJiGong", QiMenChart.settingsC.hourIndex);
			editor.putInt("Zhaun_i9XingZFSelect", QiMenChart.settingsC.monthIndex);
			editor.putInt("Zhuan_iYearIndex", QiMenChart.settingsC.yearIndex);
			editor.putInt("Fei_iFirst", QiMenChart.settingsD.first);
			editor.putInt("Fei_iSecond", QiMenChart.settingsD.second);
			editor.putInt("Fei_iThird", QiMenChart.settingsD.third);
			editor.putInt("Fei_iFourth", QiMenChart.settingsD.fourth);
			editor.putInt("Fei_iFifth", QiMenChart.settingsD.fifth);
			editor.putInt("Fei_iEighth", QiMenChart.settingsD.eighth);
			editor.putInt("Fei_i9ShenSelect", QiMenChart.settingsD.sixth);
			editor.putInt("Fei_iDi9ShenSelect", QiMenChart.settingsD.seventh);
			editor.putInt("PP_iDingJuSelect", QiMenChart.settingsB.mode);
			editor.putInt("PP_iPPSelect", QiMenChart.settingsB.pattern);
			editor.putInt("PP_iZone", QiMenChart.settingsB.zone);
			editor.putBoolean("PP_AnGanJiGong", QiMenChart.settingsB.useLunar);
			editor.putBoolean("PP_AnGanRuZhong", QiMenChart.settingsB.showMarks);
			editor.putInt("PP_DingJu_MonthSelect", QiMenChart.settingsB.scale);
			editor.putInt("PP_DingJu_DaySelect", QiMenChart.settingsB.offset);
			editor.putInt("PP_MX", QiMenChart.settingsB.layoutIndex);
			editor.putInt("PP_KW", QiMenChart.settingsB.styleIndex);
			// A span above 30 minutes is reset to 10, the same value loadSettings uses as its
			// default, before it is stored.
			if (QiMenChart.defaultSpanC > 30) {
				QiMenChart.defaultSpanC = 10;
			}
			if (QiMenChart.defaultSpanB > 30) {
				QiMenChart.defaultSpanB = 10;
			}
			editor.putInt("PP_FenMinute", QiMenChart.defaultSpanC);
			editor.putInt("PP_KeMinute", QiMenChart.defaultSpanB);
			editor.putInt("PP_ZBKeXingMinute", QiMenChart.defaultSpanD);
			editor.putInt("PP_RunDays", QiMenChart.defaultSpanA);
			editor.putInt("QiMenSelect", QiMenChart.defaultZhiDingValue);

			editor.putBoolean("AutoJingDu", DefaultOptions.useSolar);
			editor.putBoolean("UseShiCha", DefaultOptions.useLunar);
			editor.putFloat("JingDu", DefaultOptions.defaultAngle);
			editor.putInt("Shen", DefaultOptions.startIndex);
			editor.putInt("Xian", DefaultOptions.endIndex);
			editor.putString("Shen_Name", DefaultOptions.cityName);
			editor.putString("Xian_Name", DefaultOptions.cityCode);

			editor.putBoolean("Show_AnGan", QiMenChart.settingsA.showAnGan);
			editor.putBoolean("Show_DiShen", QiMenChart.settingsA.showDiShen);
			editor.putBoolean("Show_GongLi", QiMenChart.settingsA.showGongLi);
			editor.putBoolean("Show_NongLi", QiMenChart.settingsA.showNongLi);
			editor.putBoolean("Show_TaiYang", QiMenChart.settingsA.showTaiYang);
			editor.putBoolean("Show_Address", QiMenChart.settingsA.showAddress);
			editor.putBoolean("Show_JieQi", QiMenChart.settingsA.showJieQi);
			editor.putBoolean("Show_XunKong", QiMenChart.settingsA.showXunKong);
			editor.putBoolean("Show_FuShi", QiMenChart.settingsA.showFuShi);

			editor.putBoolean("Show_ZiBai", QiMenChart.settingsA.showZiBai);
			editor.putBoolean("Show_BaZhai", QiMenChart.settingsA.showBaZhai);
			editor.putBoolean("Show_Status", QiMenChart.settingsA.showStatus);
			editor.putBoolean("Show_KeYingQM", QiMenChart.settingsA.flagH);
			editor.putBoolean("Show_KeYingDiy", QiMenChart.settingsA.flagI);
			editor.putBoolean("Show_ColorMark", QiMenChart.settingsA.showColorMark);
			editor.putBoolean("Show_ShowXingZhi", QiMenChart.settingsA.showXingZhi);
			editor.putInt("Show_FG", QiMenChart.settingsA.showFG);

			editor.putInt("DataBaseSelect", dataBaseSelect);
			editor.putInt("Font_PP", TextStyle.textSize0);
			editor.putBoolean("Font_PPBold", TextStyle.textBold0);
			editor.putInt("Font_KeYing", TextStyle.textSize1);
			editor.putBoolean("Font_KeYingBold", TextStyle.textBold1);
			editor.putInt("Font_QiMenInfo", TextStyle.textSize2);
			editor.putBoolean("Font_QiMenInfoBold", TextStyle.textBold2);
			editor.putInt("Font_Wnl", TextStyle.textSize3);
			editor.putBoolean("Font_WnlBold", TextStyle.textBold3);
			editor.putInt("Font_DocTitle", TextStyle.textSize5);
			editor.putInt("Font_Doc", TextStyle.textSize4);

			editor.putBoolean("Sys_AutoUpdate", settings.loading);
			editor.putInt("Sys_LanguageSelect", settings.index);
			editor.putBoolean("Sys_DiyLp", settings.cancelled);
			editor.putString("Sys_DiyLpPath", settings.text);
			editor.putBoolean("FirstRun", settings.pending);

			editor.putBoolean("RegFirstRun", settings.locked);
			editor.putBoolean("AutoBak", settings.visible);
			editor.putBoolean("AutoBakHistory", autoBakHistory);
			editor.putBoolean("AutoBakClsXY", autoBakClsXY);
			editor.putBoolean("Sys_DayOrNight", dayMode);
			editor.putBoolean("SaveUserInfo", QiMenEngine.ready);
			editor.putString("userName", textCipher.encrypt(QiMenEngine.accountName));
			editor.putString("userPass", textCipher.encrypt(QiMenEngine.accountToken));

			// commit writes synchronously, so the values are on disk when onPause returns.
			editor.commit();
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
		try {
			String strJuHisFileName = dataDir + "/findHistory.dat";

			// The entry count is taken from items again, and the old file is deleted first so that
			// a shorter history leaves no stale bytes. An empty items array only deletes the file,
			// and null items leave the file untouched.
			if (juHistory.items != null) {
				juHistory.type = juHistory.items.length;
				File f = new File(strJuHisFileName);
				if (f.exists()) {
					f.delete();
				}
				if (juHistory.type > 0) {
					RandomAccessFile fs = new RandomAccessFile(strJuHisFileName, "rw");
					fs.writeInt(juHistory.count);
					fs.writeInt(juHistory.index);
					fs.writeUTF(juHistory.name);
					fs.writeUTF(juHistory.label);
					fs.writeInt(juHistory.type);
					for (int i = 0; i < juHistory.type; i++) {
						fs.writeLong(juHistory.items[i].millis);
						fs.writeInt(juHistory.items[i].hour);
						fs.writeInt(juHistory.items[i].minute);
					}
					fs.close();
				}
			}

		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Day counterpart of applyNightTheme with the same order of steps. Differences: day colours, a
	 * drawable behind the toolbar, full-opacity icons, and a fushi line that keeps per-name
	 * colours.
	 */
	private static void applyDayTheme(View view, QiMenChart qm) {
		View bkview = view.findViewById(R.id.bkview);
		bkview.setBackgroundColor(resources.getColor(R.color.day_bgcolor));

		int[] viewIds = { R.id.QiMenTitleName, R.id.QiMenMyName, R.id.QiMenTitleGongLi, R.id.QiMenTitleTaiYang,
				R.id.QiMenTitleAddress, R.id.QiMenTitleNongLi, R.id.QiMenTitleJieQi, R.id.QiMenTitleGZ,
				R.id.QiMenTitleYearGZ, R.id.QiMenTitleMonthGZ, R.id.QiMenTitleDayGZ,
				R.id.QiMenTitleXunShou, R.id.QiMenTitleYearXunKong, R.id.QiMenTitleMonthXunKong,
				R.id.QiMenTitleDayXunKong,
				R.id.QiMenTitleTimeXunKong, R.id.QiMenTitleKeXunKong,
		};
		TextView tv0;
		int[] nianmingAgeViews = new int[] {
				R.id.ju_name_title,
				R.id.ju_chusheng_title,
				R.id.ju_xb_title,
				R.id.ju_nm_title,
				R.id.ju_nm_text,
				R.id.ju_title,
				R.id.ju_mem_title,
		};
		for (int k = 0; k < nianmingAgeViews.length; k++) {
			tv0 = (TextView) juMemLayout.findViewById(nianmingAgeViews[k]);
			if (tv0 != null) {
				if (tv0.getCurrentTextColor() == -327696 || tv0.getCurrentTextColor() == -16711423) {
					// keep marked colours
				} else {
					tv0.setTextColor(resources.getColor(R.color.day_txtcolor));
				}
			}
		}
		TextView tv;
		for (int k = 0; k < viewIds.length; k++) {
			tv = (TextView) view.findViewById(viewIds[k]);
			if (tv != null) {
				if (tv.getCurrentTextColor() == -327696 || tv.getCurrentTextColor() == -16711423) {
					// keep marked colours
				} else {
					tv.setTextColor(resources.getColor(R.color.day_txtcolor));
				}
			}
		}
		tv = (TextView) view.findViewById(R.id.QiMenFuShi);
		if (tv != null) {
			String sTitleFuShi = " " + resources.getString(R.string.qm_zhifu)
					+ "<font color=\""
					+ toHexColor(QiMenChart.wuXinColorsC[qiMenState.panOffset])
					+ "\">"
					+ QiMenChart.qimenjufull9XNames[qiMenState.panOffset]
					+ "</font>" + "<font color=\"#000000\">"
					+ resources.getString(R.string.luo)
					+ QiMenChart.daXieShuNames[qiMenState.xunIndex]
					+ resources.getString(R.string.gong);
			sTitleFuShi += "　"
					+ resources.getString(R.string.qm_zhishi)
					+ "</font>"
					+ "<font color=\""
					+ toHexColor(QiMenChart.wuXinColorsE[QiMenChart.diPanOrderRing[qiMenState.tianPanStem]])
					+ "\">"
					+ QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[qiMenState.tianPanStem]]
					+ "</font>"
					+ "<font color=\"#000000\">"
					+ resources.getString(R.string.luo)
					+ QiMenChart.daXieShuNames[qiMenState.diPanStem]
					+ resources.getString(R.string.gong) + "</font>";

			tv.setText(Html.fromHtml(sTitleFuShi));
		}

		LinearLayout nav = (LinearLayout) view.findViewById(R.id.gong9Width);
		nav.setBackgroundColor(resources.getColor(R.color.day_bgcolor));

		GridView gv0 = (GridView) view.findViewById(R.id.toolGridView);
		if (gv0 != null) {
			if (gv0.getVisibility() == View.VISIBLE) {
				gv0.setBackgroundResource(R.drawable.night_bg);
				TextView tvViewGroupItem;
				ImageView imgViewGroupItem;
				View viewGroupItem;
				for (int p = 0; p < 7; p++) {
					viewGroupItem = gv0.getChildAt(p);
					if (viewGroupItem != null) {
						tvViewGroupItem = (TextView) viewGroupItem.findViewById(R.id.itemText);
						if (tvViewGroupItem != null) {
							tvViewGroupItem.setTextColor(Color.argb(255, 208, 208, 208));
						}
						imgViewGroupItem = ((ImageView) viewGroupItem.findViewById(R.id.itemImage));
						if (imgViewGroupItem != null) {
							imgViewGroupItem.setAlpha(255);
						}
					}
				}
			}
		}

		GridView gv = (GridView) view.findViewById(R.id.gridView9Gong);
		if (qm.settingsFlags.year != 8) {
			applyDayGongColors(gv);
		} else {
			applyDayGongText(gv);
		}

		tv = (TextView) view.findViewById(R.id.tvClsReadText);
		tv.setTextColor(resources.getColor(R.color.day_txtcolor));
		SubScrollView clsReadLayout = (SubScrollView) view.findViewById(R.id.tvClsReadmeScroll);
		clsReadLayout.setBackgroundResource(R.drawable.group_border);
		ListBox listView = (ListBox) view.findViewById(R.id.listQMCls);
		if (listView != null) {
			listView.applyDayStyle();
		}

		SubScrollView mainLay = (SubScrollView) mainView.findViewById(R.id.scrollLayout);
		if (mainLay != null) {
			mainLay.setBackgroundResource(R.drawable.group_border);
			showKeYingPanel(instance);
		}

		ListBox listGong = (ListBox) view.findViewById(R.id.listGong);
		if (listGong != null) {
			listGong.applyDayStyle();
		}

		jujieReadmeView = (TextView) view.findViewById(R.id.tvjujieReadme);
		if (jujieReadmeView != null) {
			jujieReadmeView.setTextColor(resources.getColor(R.color.day_txtcolor));
		}
		SubScrollView jujieReadmeLayout = (SubScrollView) view.findViewById(R.id.tvjujieReadmeScroll);
		if (jujieReadmeLayout != null) {
			jujieReadmeLayout.setBackgroundResource(R.drawable.group_border);
		}

		EditText ed = (EditText) view.findViewById(R.id.ju_title_content);
		EditText ed2 = (EditText) view.findViewById(R.id.ju_mem_content);
		EditText ed3 = (EditText) view.findViewById(R.id.ju_name_title_content);
		ed.setTextColor(resources.getColor(R.color.day_txtcolor));
		ed2.setTextColor(resources.getColor(R.color.day_txtcolor));
		ed3.setTextColor(resources.getColor(R.color.day_txtcolor));

		Button btn = (Button) view.findViewById(R.id.saveOk);
		Button btn2 = (Button) view.findViewById(R.id.saveClear);
		btn.setTextColor(resources.getColor(R.color.day_txtcolor));
		btn.setBackgroundResource(R.drawable.click_button);
		btn2.setTextColor(resources.getColor(R.color.day_txtcolor));
		btn2.setBackgroundResource(R.drawable.click_button);

		btn = (Button) view.findViewById(R.id.historyClose);
		if (btn != null) {
			btn.setTextColor(resources.getColor(R.color.day_txtcolor));
			btn.setBackgroundResource(R.drawable.click_button);
		}

		SubScrollView scrollView = (SubScrollView) view.findViewById(R.id.ju_title_contentScroll);
		SubScrollView scrollView2 = (SubScrollView) view.findViewById(R.id.ju_mem_contentScroll);
		scrollView.setBackgroundResource(R.drawable.group_border);
		scrollView2.setBackgroundResource(R.drawable.group_border);

		ed3.setBackgroundResource(R.drawable.group_border);
		LinearLayout juXX = (LinearLayout) view.findViewById(R.id.ju_name_xb_layout);
		juXX.setBackgroundResource(R.drawable.group_border);

		listView = (ListBox) view.findViewById(R.id.listNianMing);
		if (listView != null) {
			listView.applyDayStyle();
		}

		RadioButton radio = (RadioButton) view.findViewById(R.id.mradioXBNan);
		radio.setTextColor(resources.getColor(R.color.day_txtcolor));
		radio = (RadioButton) view.findViewById(R.id.mradioXBNv);
		radio.setTextColor(resources.getColor(R.color.day_txtcolor));
	}

	/**
	 * Used for mode 8. It sets the night background on the nine cells and recolours six text views
	 * by their current colour: one fixed colour becomes night text, and blue becomes purple (154,
	 * 50, 205). Other colours are left alone.
	 */
	private static void applyNightGongText(GridView gv) {
		int[] nianmingAgeViews = new int[] {
				R.id.w12Shen_0,
				R.id.w12Xin_0,
				R.id.w12Shen_1,
				R.id.w12Xin_1,
				R.id.w8Men,
				R.id.w10Gan,
		};
		for (int j = 0; j < 9; j++) {
			View viewGroupItem = gv.getChildAt(j);
			if (viewGroupItem != null) {
				viewGroupItem.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
				TextView tv0;
				for (int k = 0; k < nianmingAgeViews.length; k++) {
					tv0 = (TextView) viewGroupItem.findViewById(nianmingAgeViews[k]);
					if (tv0 != null) {
						int currentTextColor = tv0.getCurrentTextColor();
						if (currentTextColor == -16711423) {
							tv0.setTextColor(resources.getColor(R.color.night_txtcolor));
						} else if (currentTextColor == -16776961) { // blue
							tv0.setTextColor(Color.argb(255, 154, 50, 205));
						}
					}
				}
			}
		}
	}

	/**
	 * Day counterpart for mode 8. Grey becomes the day gong colour, one other fixed colour becomes
	 * pure blue, and the rest stay as they are.
	 */
	private static void applyDayGongText(GridView gv) {
		int[] nianmingAgeViews = new int[] {
				R.id.w12Shen_0,
				R.id.w12Xin_0,
				R.id.w12Shen_1,
				R.id.w12Xin_1,
				R.id.w8Men,
				R.id.w10Gan,
		};
		for (int j = 0; j < 9; j++) {
			View viewGroupItem = gv.getChildAt(j);
			if (viewGroupItem != null) {
				viewGroupItem.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				TextView tv0;
				for (int k = 0; k < nianmingAgeViews.length; k++) {
					tv0 = (TextView) viewGroupItem.findViewById(nianmingAgeViews[k]);
					if (tv0 != null) {
						int currentTextColor = tv0.getCurrentTextColor();
						if (currentTextColor == -8355712) { // grey
							tv0.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
						} else if (currentTextColor == -7193907) {
							tv0.setTextColor(Color.argb(255, 0, 0, 255));
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the night background on each cell and on its two spacer views. Cell j shows gong
	 * gongIndexMap[j]; for example, cell 0 shows gong 3 and cell 7 shows gong 0. The KongWang view
	 * gets the night empty-gong drawable when that gong's markJ is set.
	 */
	private static void applyNightGongColors(GridView gv) {
		int[] nianmingAgeViews = new int[] {};
		for (int j = 0; j < 9; j++) {
			View viewGroupItem = gv.getChildAt(j);
			if (viewGroupItem != null) {
				viewGroupItem.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
				View tView0 = viewGroupItem.findViewById(R.id.topBottomSpace);
				if (tView0 != null) {
					tView0.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
				}
				tView0 = viewGroupItem.findViewById(R.id.yinpanSubGong);
				if (tView0 != null) {
					tView0.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
				}
				TextView tv0;
				for (int k = 0; k < nianmingAgeViews.length; k++) {
					tv0 = (TextView) viewGroupItem.findViewById(nianmingAgeViews[k]);
					if (tv0 != null) {
						int currentTextColor = tv0.getCurrentTextColor();
						if (currentTextColor == -16711423) {
							tv0.setTextColor(resources.getColor(R.color.night_txtcolor));
						} else if (currentTextColor == -16776961) { // blue
							tv0.setTextColor(Color.argb(255, 154, 50, 205));
						}
					}
				}
				ChartCell gongFlags = qiMenState.gongs[gongIndexMap[j]];
				if (gongFlags != null && gongFlags.markJ) {
					tv0 = (TextView) viewGroupItem.findViewById(R.id.KongWang);
					if (tv0 != null) {
						tv0.setBackgroundResource(R.drawable.qmkongwan_night);
					}
				}
			}
		}
	}

	/**
	 * Day counterpart of applyNightGongColors, using day backgrounds and the day empty-gong
	 * drawable.
	 */
	private static void applyDayGongColors(GridView gv) {
		int[] nianmingAgeViews = new int[] {};
		for (int j = 0; j < 9; j++) {
			View viewGroupItem = gv.getChildAt(j);
			if (viewGroupItem != null) {
				viewGroupItem.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				View tView0 = viewGroupItem.findViewById(R.id.topBottomSpace);
				if (tView0 != null) {
					tView0.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				}
				tView0 = viewGroupItem.findViewById(R.id.yinpanSubGong);
				if (tView0 != null) {
					tView0.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
				}
				TextView tv0;
				for (int k = 0; k < nianmingAgeViews.length; k++) {
					tv0 = (TextView) viewGroupItem.findViewById(nianmingAgeViews[k]);
					if (tv0 != null) {
						int currentTextColor = tv0.getCurrentTextColor();
						if (currentTextColor == -8355712) { // grey
							tv0.setTextColor(resources.getColor(R.color.day_gong_txtcolor));
						} else if (currentTextColor == -6671667) {
							tv0.setTextColor(Color.argb(255, 0, 0, 255));
						}
					}
				}

				ChartCell gongFlags = qiMenState.gongs[gongIndexMap[j]];
				if (gongFlags != null && gongFlags.markJ) {
					tv0 = (TextView) viewGroupItem.findViewById(R.id.KongWang);
					if (tv0 != null) {
						tv0.setBackgroundResource(R.drawable.qmkongwan);
					}
				}
			}
		}
	}

	/**
	 * Fills the gong panel only when a gong is chosen (index above 0), passing index - 1 and true.
	 * Unlike showKeYingAt, it never changes the panel's visibility.
	 */
	private static void showKeYingPanel(Context ctx0) {
		LinearLayout keyingLayout = (LinearLayout) mainView.findViewById(R.id.keyinLayout);
		int spinSelectIndex = gongList.getSelectedIndex();
		if (spinSelectIndex > 0) {
			keyingLayout.getVisibility();
			KeYing.fillPanelViews(ctx0, resources, keyingLayout, qiMenState, spinSelectIndex - 1, true);
		}
	}

	/**
	 * Loads the saved classes and fills the names and ids into two arrays with the same index, so
	 * the selected item's id belongs to its name. It then selects the first item. A failure leaves
	 * the list as it was.
	 */
	public static void reloadJuRecords() {
		try {
			ArrayList<ClsItem> items = DataManager.listClasses(false);
			int size = items.size();
			String[] stringArray = new String[size];
			long[] saveTimes = new long[size];
			for (int i = 0; i < size; i++) {
				ClsItem clsItem = items.get(i);
				stringArray[i] = clsItem.name;
				saveTimes[i] = clsItem.id;
			}
			leftClsList.setItems(stringArray);
			leftClsList.setItemIds(saveTimes);
			leftClsList.setSelectedIndex(0);
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Builds the chart note text. It starts with the godTable row for panOffset and the hour
	 * branch, then the branch-group lines, then two gua names and texts, and finally the library
	 * note when the file exists. Example gua index: diPanStem 2 and panOffset 5 give 2 × 9 + 5 =
	 * 23.
	 */
	public static void fillTextDetail() {
		if (jujieReadmeView != null) {
			StringBuilder sb = new StringBuilder();
			int iXun = qiMenState.panOffset;
			int iTime = QiMenEngine.ganZhiOfDate(qiMenState.solarTimeAdjusted) % 12;
			sb.append("　　" + QiMenTables.godTable[iXun][iTime]);

			int[] iTianMen = new int[3];
			int[] iDiHu = new int[4];
			int[] iDiShiMen = new int[3];
			int[] iTaiChongTianMa = new int[5];
			boolean[] bZhongGui = new boolean[2];
			// computeBranchGroups fills the five arrays in place. They are allocated just above in
			// the sizes the format calls read.
			qiMenState.computeBranchGroups(qiMenState.solarTimeAdjusted, qiMenState.solarTimeAlt, iTianMen, iDiHu, iDiShiMen,
					iTaiChongTianMa, bZhongGui);
			sb.append(String.format("",
					resources.getString(R.string.tian3men), QiMenChart.tianJiang12Names[8],
					QiMenChart.dzNames[iTianMen[0]], QiMenChart.tianJiang12Names[4],
					QiMenChart.dzNames[iTianMen[1]], QiMenChart.tianJiang12Names[2],
					QiMenChart.dzNames[iTianMen[2]]));
			sb.append(String.format("",
					resources.getString(R.string.di4hu), QiMenChart.jianXin12Names[1],
					QiMenChart.dzNames[iDiHu[0]], QiMenChart.jianXin12Names[4],
					QiMenChart.dzNames[iDiHu[1]], QiMenChart.jianXin12Names[7],
					QiMenChart.dzNames[iDiHu[2]], QiMenChart.jianXin12Names[10],
					QiMenChart.dzNames[iDiHu[3]]));
			sb.append(String.format("", resources.getString(R.string.taichongtianma),
					QiMenChart.tianJiang12Names[8], QiMenChart.dzNames[iTianMen[0]]));
			sb.append(String.format("",
					resources.getString(R.string.disimen), QiMenChart.diShiMen12Names[3],
					QiMenChart.dzNames[iDiShiMen[0]], QiMenChart.diShiMen12Names[8],
					QiMenChart.dzNames[iDiShiMen[1]], QiMenChart.diShiMen12Names[10],
					QiMenChart.dzNames[iDiShiMen[2]]));
			sb.append("\n　　" + resources.getString(R.string.fushigua)
					+ QiMenEngine.guaName(qiMenState.diPanStem, qiMenState.panOffset) + "\n");
			sb.append("　　" + QiMenEngine.gua64Names[(qiMenState.diPanStem * 9) + qiMenState.panOffset]);
			sb.append("\n　　" + resources.getString(R.string.mengonggua)
					+ QiMenEngine.guaName(qiMenState.tianPanStem, qiMenState.diPanStem) + "\n");
			sb.append("　　" + QiMenEngine.gua64Names[(qiMenState.tianPanStem * 9) + qiMenState.diPanStem]);

			String libPath = filesRootPath;
			// In auto mode languageIndex decides, so zh_TW reads the traditional library and every
			// other locale reads the simplified one.
			switch (settings.index) { // 0 auto, 1 simplified, 2 traditional
			case 0:
				switch (languageIndex) {
				case 0:
					libPath += "/files/libjj.so";
					break;
				case 1:
					libPath += "/files/libtjj.so";
					break;
				default:
					libPath += "/files/libjj.so";
					break;
				}
				break;
			case 1:
				libPath += "/files/libjj.so";
				break;
			case 2:
				libPath += "/files/libtjj.so";
				break;
			default:
				break;
			}
			try {
				File f = new File(libPath);
				// A missing file or an empty note adds nothing. Read errors inside readNoteText
				// already come back as "".
				if (f.exists()) {
					String ret = readNoteText(qiMenState, libPath);
					if (ret.length() > 0) {
						sb.append("\n" + ret);
					}
				}
			} catch (Exception ex) {
				QiMenEngine.reserved();
			}

			TextStyle.applyTextStyle(jujieReadmeView, 0, 0);
			jujieReadmeView.setText(sb.toString());
		}
	}

	/**
	 * Anchored at the bottom centre, raised by the toolbar height plus 5 pixels so it sits above
	 * the toolbar, and opened on its first tab.
	 */
	final void showMoreMenu() {
		moreMenuPopup.showAtLocation(gridView9Gong, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				toolGridView.getHeight() + 5);
		moreMenuPopup.selectFirstTab();
	}

	/**
	 * Moves forward by the unit of the current mode: 2 hours for modes 0, 1, 8 and 10; 1 year for
	 * mode 2; 30 days for mode 3; 1 day for modes 4, 5 and 9; and up to the next multiple of the
	 * minute span for modes 6 and 7. Going past 2100 resets the year to the current one. The new
	 * chart is shown only when checkFindJuAlert returns false.
	 */
	public void onNextJu(View view) {
		SimpleDateTime RT = qiMenState.solarTime;
		SimpleDateTime dtFuture = new SimpleDateTime(RT);
		int year;
		int iSpan;
		switch (qiMenState.settingsFlags.year) {
		case 0:
		case 1:
		case 8:
		case 10:
			dtFuture = RT.addDuration(new TimeSpan(0, 2, 0, 0));
			if (dtFuture.getYear() > 2100) {
				dtFuture.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 2:
			year = RT.getYear() + 1;
			dtFuture.setYear(year > 2100 ? new SimpleDateTime().getYear() : year);
			break;
		case 3:
			dtFuture = RT.addDuration(new TimeSpan(30, 0, 0, 0));
			break;
		case 4:
		case 5:
		case 9:
			dtFuture = RT.addDuration(new TimeSpan(1, 0, 0, 0));
			if (dtFuture.getYear() > 2100) {
				dtFuture.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 6:
			// The step lands on the next span boundary. With span 10, minute 37 moves by 3 to 40,
			// and minute 40 moves by 10 to 50.
			iSpan = QiMenChart.defaultSpanC - (RT.getMinute() % QiMenChart.defaultSpanC);
			dtFuture = RT.addDuration(new TimeSpan(0, 0, iSpan, 0));
			if (dtFuture.getYear() > 2100) {
				dtFuture.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 7:
			iSpan = QiMenChart.defaultSpanB - (RT.getMinute() % QiMenChart.defaultSpanB);
			dtFuture = RT.addDuration(new TimeSpan(0, 0, iSpan, 0));
			if (dtFuture.getYear() > 2100) {
				dtFuture.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 11:
			// Mode 11 leaves the date alone and steps the sub-index 0 to 2 and then the mountain 0
			// to 23. Example: mountain 23, sub-index 2 becomes mountain 0, sub-index 0.
			qiMenState.settingsRoot.minute++;
			if (qiMenState.settingsRoot.minute > 2) {
				qiMenState.settingsRoot.hour++;
				if (qiMenState.settingsRoot.hour > 23) {
					qiMenState.settingsRoot.hour = 0;
				}
				qiMenState.settingsRoot.minute = 0;
			}
			break;
		default:
			break;
		}
		if (!DataManager.checkFindJuAlert(this, resources, dtFuture)) {
			showJu(dtFuture, JuType.AutoQiJu, qiMenState.panInfoResult, -1);
		}
	}

	/**
	 * Backward counterpart of onNextJu. Going below 1900 resets the year to the current one. Modes
	 * 6 and 7 subtract a whole span instead of aligning to a boundary, and the chart is shown
	 * without checkFindJuAlert.
	 */
	public void onPrevJu(View view) {
		SimpleDateTime dtPast = qiMenState.solarTime;
		switch (qiMenState.settingsFlags.year) {
		case 0:
		case 1:
		case 8:
		case 10:
			dtPast = dtPast.subtractDuration(new TimeSpan(0, 2, 0, 0));
			if (dtPast.getYear() < 1900) {
				dtPast.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 2: {
			int year = dtPast.getYear() - 1;
			dtPast.setYear(year < 1900 ? new SimpleDateTime().getYear() : year);
			break;
		}
		case 3:
			dtPast = dtPast.subtractDuration(new TimeSpan(30, 0, 0, 0));
			break;
		case 4:
		case 5:
		case 9:
			dtPast = dtPast.subtractDuration(new TimeSpan(1, 0, 0, 0));
			if (dtPast.getYear() < 1900) {
				dtPast.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 6:
			dtPast = dtPast.subtractDuration(new TimeSpan(0, 0, QiMenChart.defaultSpanC, 0));
			if (dtPast.getYear() < 1900) {
				dtPast.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 7:
			dtPast = dtPast.subtractDuration(new TimeSpan(0, 0, QiMenChart.defaultSpanB, 0));
			if (dtPast.getYear() < 1900) {
				dtPast.setYear(new SimpleDateTime().getYear());
			}
			break;
		case 11:
			// Mode 11 example: mountain 0, sub-index 0 becomes mountain 23, sub-index 2.
			qiMenState.settingsRoot.minute--;
			if (qiMenState.settingsRoot.minute < 0) {
				qiMenState.settingsRoot.hour--;
				if (qiMenState.settingsRoot.hour < 0) {
					qiMenState.settingsRoot.hour = 23;
				}
				qiMenState.settingsRoot.minute = 2;
			}
			break;
		default:
			break;
		}
		showJu(dtPast, JuType.AutoQiJu, qiMenState.panInfoResult, -1);
	}

	/**
	 * Flips the mode and repaints mainView at once. The icon then shows the mode that the next tap
	 * would switch to, and invalidateViews makes the grid redraw its cells in the new colours.
	 */
	public void onSetDayNight(View view) {
		dayMode = dayMode ? false : true;
		ImageView tview = (ImageView) view;
		if (dayMode) {
			applyNightTheme(mainView, qiMenState);
			if (tview != null) {
				tview.setImageResource(R.drawable.showday);
			}
		} else {
			applyDayTheme(mainView, qiMenState);
			if (tview != null) {
				tview.setImageResource(R.drawable.shownight);
			}
		}
		gridView9Gong.invalidateViews();
	}

	/**
	 * Toggles the status marks and sets the icon to match. The board redraw is requested by
	 * posting actionCode2 to uiHandler.
	 */
	public void onShowJyXx(View view) {
		ImageView tview = (ImageView) view;
		if (QiMenChart.settingsA.showStatus) {
			QiMenChart.settingsA.showStatus = false;
			if (tview != null) {
				tview.setImageResource(R.drawable.showxx);
			}
		} else {
			QiMenChart.settingsA.showStatus = true;
			if (tview != null) {
				tview.setImageResource(R.drawable.showjy);
			}
		}
		uiHandler.sendEmptyMessage(actionCode2);
	}

	protected final void exitActivity() {
		finish();
	}

	/**
	 * Before the floating buttons are shown, their icons are synced with the current status and
	 * day/night flags. A second call hides them.
	 */
	public void onShowShortTool(View view) {
		View tview = findViewById(R.id.supsendJuBtn);
		if (tview.getVisibility() == View.GONE) {
			ImageView tv = (ImageView) tview.findViewById(R.id.btnShowJyXx);
			ImageView btn = (ImageView) tview.findViewById(R.id.btnDayNight);
			if (QiMenChart.settingsA.showStatus) {
				tv.setImageResource(R.drawable.showjy);
			} else {
				tv.setImageResource(R.drawable.showxx);
			}
			if (dayMode) {
				btn.setImageResource(R.drawable.showday);
			} else {
				btn.setImageResource(R.drawable.shownight);
			}
			tview.setVisibility(View.VISIBLE);
		} else {
			tview.setVisibility(View.GONE);
		}
	}

	/**
	 * Integer.toHexString of an ARGB int puts the alpha first and drops leading zeros; for
	 * example, 0xFFFF0000 gives "#ffff0000".
	 */
	private static String toHexColor(int color) {
		return "#" + Integer.toHexString(color);
	}

	/**
	 * When QiMenEngine.checkPassword returns 0, the intent starts at once for an actionCode2
	 * result. Otherwise a password dialog opens, and its listener receives the intent.
	 */
	public final void startGuarded(Intent intent) {
		if (QiMenEngine.checkPassword("") == 0) {
			startActivityForResult(intent, actionCode2);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.enterpass, null);
			EditText editText = (EditText) dialogLayout.findViewById(R.id.enterPass);
			PasswordCheckListener2 inputListener = new PasswordCheckListener2(this, editText, intent);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(resources.getString(R.string.pass_enter)).setView(dialogLayout)
					.setPositiveButton(resources.getString(R.string.btnok), inputListener)
					.setNegativeButton(resources.getString(R.string.cancel), null);
			dialog.show();
		}
	}

	/**
	 * Parses a digit string into a time and shows that chart. Parts that are not given keep the
	 * current chart's values. A trailing dot means the digits are read from the year onward;
	 * otherwise they are read from the minute backward. Examples: "0930" gives hour 9, minute 30,
	 * and "5120830" gives month 5, day 12, hour 8, minute 30.
	 */
	public final void jumpToTime(String input) {
		if (input == null || input.length() <= 0) {
			return;
		}
		int year, month, day, hour, min;
		SimpleDateTime sdt = qiMenState.solarTime;
		year = sdt.getYear();
		month = sdt.getMonth();
		day = sdt.getDay();
		hour = sdt.getHour();
		min = sdt.getMinute();
		String s0;

		// Only one leading dot is stripped, so ".930" is read as "930": hour 9, minute 30.
		if (input.substring(0, 1).equalsIgnoreCase(".")) {
			input = input.substring(1);
		}
		int iLen = input.length();
		if (iLen <= 0) {
			return;
		}
		if (input.substring(iLen - 1).equalsIgnoreCase(".")) {
			// a trailing dot means the digits are read from the year on
			s0 = input.substring(0, iLen - 1);
			// Lengths 4 to 10 before the dot are handled, with the month, day or hour taking the
			// remaining one or two digits; for example, "20001." has month 1. Other lengths keep
			// the current time.
			switch (s0.length()) {
			case 4:
				year = Integer.parseInt(s0);
				month = sdt.getMonth();
				day = sdt.getDay();
				hour = sdt.getHour();
				min = sdt.getMinute();
				break;
			case 5:
			case 6:
				year = Integer.parseInt(s0.substring(0, 4));
				month = Integer.parseInt(s0.substring(4));
				day = sdt.getDay();
				hour = sdt.getHour();
				min = sdt.getMinute();
				break;
			case 7:
			case 8:
				year = Integer.parseInt(s0.substring(0, 4));
				month = Integer.parseInt(s0.substring(4, 6));
				day = Integer.parseInt(s0.substring(6));
				hour = sdt.getHour();
				min = sdt.getMinute();
				break;
			case 9:
			case 10:
				year = Integer.parseInt(s0.substring(0, 4));
				month = Integer.parseInt(s0.substring(4, 6));
				day = Integer.parseInt(s0.substring(6, 8));
				hour = Integer.parseInt(s0.substring(8));
				min = sdt.getMinute();
				break;
			default:
				break;
			}
		} else {
			// otherwise the digits are read from the minute backwards
			switch (iLen) {
			// Lengths 9 to 11 and lengths above 12 match no case, so the chart time is kept as it
			// was.
			case 1:
			case 2:
				year = sdt.getYear();
				month = sdt.getMonth();
				day = sdt.getDay();
				hour = sdt.getHour();
				min = Integer.parseInt(input.substring(0));
				break;
			case 3:
				year = sdt.getYear();
				month = sdt.getMonth();
				day = sdt.getDay();
				hour = Integer.parseInt(input.substring(0, 1));
				min = Integer.parseInt(input.substring(1));
				break;
			case 4:
				year = sdt.getYear();
				month = sdt.getMonth();
				day = sdt.getDay();
				hour = Integer.parseInt(input.substring(0, 2));
				min = Integer.parseInt(input.substring(2));
				break;
			case 5:
				year = sdt.getYear();
				month = sdt.getMonth();
				day = Integer.parseInt(input.substring(0, 1));
				hour = Integer.parseInt(input.substring(1, 3));
				min = Integer.parseInt(input.substring(3));
				break;
			case 6:
				year = sdt.getYear();
				month = sdt.getMonth();
				day = Integer.parseInt(input.substring(0, 2));
				hour = Integer.parseInt(input.substring(2, 4));
				min = Integer.parseInt(input.substring(4));
				break;
			case 7:
				year = sdt.getYear();
				month = Integer.parseInt(input.substring(0, 1));
				day = Integer.parseInt(input.substring(1, 3));
				hour = Integer.parseInt(input.substring(3, 5));
				min = Integer.parseInt(input.substring(5));
				break;
			case 8:
				year = sdt.getYear();
				month = Integer.parseInt(input.substring(0, 2));
				day = Integer.parseInt(input.substring(2, 4));
				hour = Integer.parseInt(input.substring(4, 6));
				min = Integer.parseInt(input.substring(6));
				break;
			case 12:
				year = Integer.parseInt(input.substring(0, 4));
				month = Integer.parseInt(input.substring(4, 6));
				day = Integer.parseInt(input.substring(6, 8));
				hour = Integer.parseInt(input.substring(8, 10));
				min = Integer.parseInt(input.substring(10));
				break;
			default:
				break;
			}
		}

		// Only upper bounds are checked, and the first check that fails picks the toast. The year
		// limit comes from QiMenEngine.F11, and the day limit from daysInMonth for the parsed year
		// and month.
		if (min > 59) {
			Toast.makeText(MainActivity.instance, "分钟数不合法,超出范围!", Toast.LENGTH_LONG).show();
			return;
		}
		if (hour > 23) {
			Toast.makeText(MainActivity.instance, "小时数不合法,超出范围!", Toast.LENGTH_LONG).show();
			return;
		}
		if (month > 12) {
			Toast.makeText(MainActivity.instance, "月份数不合法,超出范围!", Toast.LENGTH_LONG).show();
			return;
		}
		if (year > QiMenEngine.F11()) {
			Toast.makeText(MainActivity.instance, "年份数超出范围!", Toast.LENGTH_LONG).show();
			return;
		}
		if (day > QiMenEngine.daysInMonth(year, month)) {
			Toast.makeText(MainActivity.instance, "日期数超出范围!", Toast.LENGTH_LONG).show();
			return;
		}
		// Seconds are always 0. As in onNextJu, the chart is shown only when checkFindJuAlert
		// returns false.
		SimpleDateTime pendingSelectDate = new SimpleDateTime(year, month, day, hour, min, 0);
		if (!DataManager.checkFindJuAlert(this, resources, pendingSelectDate)) {
			this.showJu(pendingSelectDate, JuType.AutoQiJu, qiMenState.panInfoResult, -1);
		}
	}

	/**
	 * Passes the serial line and the registration text. An empty signature is replaced by the
	 * unregistered message.
	 */
	public final void openAbout() {
		Intent intent = new Intent();
		String sn = QiMenEngine.buildSignature();
		intent.putExtra("QiMenKey", resources.getString(R.string.sn_title) + appTag);
		intent.putExtra("RegInfo", sn.length() == 0 ? resources.getString(R.string.noregver) : sn);
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Modes 5 and 8 open nothing. The tapped cell is turned into its gong through gongIndexMap,
	 * and on a rotating board gong 4, which is cell 4, is skipped.
	 */
	final void openGongDetail(int iGong) {
		int mode = qiMenState.settingsFlags.year;
		if (mode != 8 && mode != 5) {
			int iRealGong = gongIndexMap[iGong];
			// the centre gong has no detail on the rotating board
			if (qiMenState.settingsPanA.pattern != 0 || iRealGong != 4) {
				// The detail screen receives both the real gong index and the grid position.
				Intent intent = new Intent();
				intent.putExtra("Gong", iRealGong);
				intent.putExtra("Position", iGong);
				intent.setClass(this, KeYing.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Index 0 hides the readme. For other indices, an unregistered build shows the register
	 * prompt. A registered build shows the class text from DataManager, with each "<BR>" turned
	 * into a newline and indent, and hides the readme when the text is empty. Any exception shows
	 * the register prompt.
	 */
	public final void showClsReadme(int index) {
		TextView clsReadText = (TextView) mainView.findViewById(R.id.tvClsReadText);
		TextStyle.applyTextStyle(clsReadText, 0, 0);
		SubScrollView clsReadScroll = (SubScrollView) mainView.findViewById(R.id.tvClsReadmeScroll);
		clsReadScroll.parentScroll = mainScrollView;
		try {
			if (index != 0) {
				if (!QiMenEngine.isMaxYear()) {
					clsReadScroll.setVisibility(View.VISIBLE);
					clsReadText.setText(resources.getString(R.string.reg_readcontent));
					return;
				}
				String readme = DataManager.getClassText(leftClsList.getSelectedItem(),
						leftClsList.getSelectedItemId(), resources);
				if (readme.length() > 0) {
					clsReadScroll.setVisibility(View.VISIBLE);
					clsReadText.setText(readme.replace("<BR>", "\n　　"));
					return;
				}
				clsReadScroll.setVisibility(View.GONE);
				clsReadText.setText("");
				return;
			} else {
				clsReadScroll.setVisibility(View.GONE);
				clsReadText.setText("");
				return;
			}
		} catch (Exception ex) {
			clsReadScroll.setVisibility(View.VISIBLE);
			clsReadText.setText(resources.getString(R.string.reg_readcontent));
			QiMenEngine.reserved();
		}
	}

	/**
	 * Applies markTianPan before fillYearStars, the same order showJu uses. It then notifies the
	 * grid adapter so the cells redraw with the new birth-year marks.
	 */
	public final void refreshNianMingMarks() {
		applyPickedDateB();
		applyPickedDate();
		((QiMenGridAdapter) gridView9Gong.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Hides the panel for a negative index (no gong selected) and for 4; for example, gongList
	 * index 5 gives 4 and the panel is hidden.
	 */
	public final void showKeYingAt(int index) {
		LinearLayout keyingLayout = (LinearLayout) mainView.findViewById(R.id.keyinLayout);
		if (index >= 0 && index != 4) {
			keyingLayout.setVisibility(View.VISIBLE);
			KeYing.fillPanelViews(this, resources, keyingLayout, qiMenState, index, false);
		} else {
			keyingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same steps as refreshNianMingMarks.
	 */
	public final void updateNianMingMarks() {
		applyPickedDateB();
		applyPickedDate();
		((QiMenGridAdapter) gridView9Gong.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Setup order matters here: the layout and static views first, then the cipher and
	 * preferences, engine initialisation, the string tables, the chart object, list boxes and
	 * popups, and finally the first chart, notices and background checks. Many later steps are
	 * wrapped in try blocks that swallow errors, so a failure there leaves that part unset rather
	 * than stopping the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		setContentView(mainView);
		gong9Layout = (LinearLayout) findViewById(R.id.gong9Width);
		juMemLayout = (LinearLayout) findViewById(R.id.juMemLineary);
		mainScrollView = (ScrollView) mainView.findViewById(R.id.mainScrollView);

		// The "qijutime" extra gives the milliseconds of the moment to open; 0, the default, means
		// now.
		long jumpToMillis = this.getIntent().getLongExtra("qijutime", 0);

		instance = this;
		SysApp.getInstance().addActivity(this);
		resources = getResources();
		filesRootPath = getFilesDir().getParent();
		// The saved cloud login is decrypted by loadSettings, so the cipher comes first.
		textCipher = new CipherHelper(QiMenEngine.F22(0));
		loadSettings(this);
		String sFilePath = getFilesDir().getParent();
		try {
			// The engine tag replaces appTag. Everything through the shortcut code shares this try
			// block, so a failure skips the logo and the first-run work.
			appTag = QiMenEngine.init(getApplication(), resources, sFilePath);
			SimpleDateTime nowTime = new SimpleDateTime();
			SimpleDateTime checkTime = new SimpleDateTime(QiMenEngine.F12(nowTime.getYear()), nowTime.getMonth(),
					nowTime.getDay(), nowTime.getHour(), nowTime.getMinute(), nowTime.getSecond());
			int year = checkTime.getYear();
			SimpleDateTime term2 = QiMenEngine.hourDate(year, 2);
			SimpleDateTime term5 = QiMenEngine.hourDate(year, 5);
			SimpleDateTime term8 = QiMenEngine.hourDate(year, 8);
			SimpleDateTime term11 = QiMenEngine.hourDate(year, 11);
			SimpleDateTime term14 = QiMenEngine.hourDate(year, 14);
			SimpleDateTime term17 = QiMenEngine.hourDate(year, 17);
			SimpleDateTime term20 = QiMenEngine.hourDate(year, 20);
			// rotate the logo according to the current solar term
			float angle;
			// Terms 2, 5, ..., 20 split the year into eighths, and each later eighth turns the
			// logo 45 degrees less: 25 after term 2, 340 after term 5, 295 after term 8, and down
			// to 115 after term 20. Times before term 2, or from term 23 on, use 70.
			if (!checkTime.isNotBefore(QiMenEngine.hourDate(year, 23))) {
				if (checkTime.isNotBefore(term20)) {
					angle = 115.0f;
				} else if (checkTime.isNotBefore(term17)) {
					angle = 160.0f;
				} else if (checkTime.isNotBefore(term14)) {
					angle = 205.0f;
				} else if (checkTime.isNotBefore(term11)) {
					angle = 250.0f;
				} else if (checkTime.isNotBefore(term8)) {
					angle = 295.0f;
				} else if (checkTime.isNotBefore(term5)) {
					angle = 340.0f;
				} else if (checkTime.isNotBefore(term2)) {
					angle = 25.0f;
				} else {
					angle = 70.0f;
				}
			} else {
				angle = 70.0f;
			}
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			ImageView logoView = (ImageView) findViewById(R.id.logoBeiDou);
			Matrix matrix = new Matrix();
			Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.beidou);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			matrix.preRotate(angle);
			// The scale is relative to a 320 × 480 base screen, so a 640 × 960 screen doubles both
			// axes.
			matrix.postScale(screenWidth / 320.0f, screenHeight / 480.0f);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
			logoView.setImageDrawable(new BitmapDrawable(rotated));
			logoView.setScaleType(ImageView.ScaleType.CENTER);
			// First run only: the old home-screen shortcut is removed and a new one is added
			// through launcher broadcasts, with duplicates refused. Native libraries are copied,
			// and pending is cleared so saveSettings stores that the first run is done.
			if (settings.pending) {
				Intent removeShortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
				removeShortcut.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
				Intent launchIntent = new Intent(this, MainActivity.class);
				launchIntent.setAction("android.intent.action.MAIN");
				launchIntent.addCategory("android.intent.category.LAUNCHER");
				removeShortcut.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
				sendBroadcast(removeShortcut);
				Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				String appName = resources.getString(R.string.app_name);
				Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this,
						R.drawable.mylogo);
				addShortcut.putExtra("android.intent.extra.shortcut.NAME", appName);
				addShortcut.putExtra("duplicate", false);
				addShortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
				Intent launchIntent2 = new Intent(this, MainActivity.class);
				launchIntent2.setAction("android.intent.action.MAIN");
				launchIntent2.addCategory("android.intent.category.LAUNCHER");
				addShortcut.putExtra("android.intent.extra.shortcut.INTENT", launchIntent2);
				sendBroadcast(addShortcut);
				DataManager.copyNativeLibs(this);
				settings.pending = false;
			}
			QiMenEngine.clearForeignLibs();
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}

		// Runs before loadNames and before the string arrays below are read.
		DataManager.setLocale(resources, settings.index);
		QiMenEngine.loadNames(resources);
		textCipher = new CipherHelper(QiMenEngine.F22(0));

		DefaultOptions.loadCities(resources);

		// The tables are filled in a fixed order that other code indexes by position. For example,
		// godTable has one row for each of the nine stars, and fillTextDetail picks the row by
		// panOffset.
		QiMenTables.gongTable = new String[9][];
		QiMenTables.gongTable[0] = resources.getStringArray(R.array.keying_wu);
		QiMenTables.gongTable[1] = resources.getStringArray(R.array.keying_ji);
		QiMenTables.gongTable[2] = resources.getStringArray(R.array.keying_gen);
		QiMenTables.gongTable[3] = resources.getStringArray(R.array.keying_xin);
		QiMenTables.gongTable[4] = resources.getStringArray(R.array.keying_ren);
		QiMenTables.gongTable[5] = resources.getStringArray(R.array.keying_gui);
		QiMenTables.gongTable[6] = resources.getStringArray(R.array.keying_ding);
		QiMenTables.gongTable[7] = resources.getStringArray(R.array.keying_bing);
		QiMenTables.gongTable[8] = resources.getStringArray(R.array.keying_yi);
		QiMenTables.pillarNames = resources.getStringArray(R.array.qiMenGeJu);

		QiMenTables.starTable = new String[8][];
		QiMenTables.starTable[0] = resources.getStringArray(R.array.menkeying_xiumen);
		QiMenTables.starTable[1] = resources.getStringArray(R.array.menkeying_shengmen);
		QiMenTables.starTable[2] = resources.getStringArray(R.array.menkeying_shangmen);
		QiMenTables.starTable[3] = resources.getStringArray(R.array.menkeying_dumen);
		QiMenTables.starTable[4] = resources.getStringArray(R.array.menkeying_jingmen);
		QiMenTables.starTable[5] = resources.getStringArray(R.array.menkeying_shimen);
		QiMenTables.starTable[6] = resources.getStringArray(R.array.menkeying_jing7men);
		QiMenTables.starTable[7] = resources.getStringArray(R.array.menkeying_kaimen);

		QiMenTables.doorTable = new String[3][];
		QiMenTables.doorTable[0] = resources.getStringArray(R.array.qikeying_ding);
		QiMenTables.doorTable[1] = resources.getStringArray(R.array.qikeying_bing);
		QiMenTables.doorTable[2] = resources.getStringArray(R.array.qikeying_yi);

		QiMenTables.godTable = new String[9][];
		QiMenTables.godTable[0] = resources.getStringArray(R.array.xinZhiShi_tianpeng);
		QiMenTables.godTable[1] = resources.getStringArray(R.array.xinZhiShi_tianrui);
		QiMenTables.godTable[2] = resources.getStringArray(R.array.xinZhiShi_tianchong);
		QiMenTables.godTable[3] = resources.getStringArray(R.array.xinZhiShi_tianfu);
		QiMenTables.godTable[4] = resources.getStringArray(R.array.xinZhiShi_tianqin);
		QiMenTables.godTable[5] = resources.getStringArray(R.array.xinZhiShi_tianxin);
		QiMenTables.godTable[6] = resources.getStringArray(R.array.xinZhiShi_tianzhu);
		QiMenTables.godTable[7] = resources.getStringArray(R.array.xinZhiShi_tianren);
		QiMenTables.godTable[8] = resources.getStringArray(R.array.xinZhiShi_tianying);

		QiMenTables.stemNames = resources.getStringArray(R.array.gong9LeiShen);
		QiMenTables.branchNames = resources.getStringArray(R.array.xing9LeiShen);
		QiMenTables.elementNames = resources.getStringArray(R.array.shen8LeiShen);
		QiMenTables.yinYangNames = resources.getStringArray(R.array.gan10LeiShen);
		QiMenTables.monthNames = resources.getStringArray(R.array.men8LeiShen);
		QiMenTables.hourNames = resources.getStringArray(R.array.zhi12LeiShen);

		Locale l = resources.getConfiguration().locale;
		String name = Locale.getDefault().toString();
		// Only the exact name zh_TW selects the traditional index 1. Every other locale, including
		// zh_CN, gives 0.
		if (name.equalsIgnoreCase("zh_CN")) {
			languageIndex = 0;
		} else if (name.equalsIgnoreCase("zh_TW")) {
			languageIndex = 1;
		} else {
			languageIndex = 0;
		}
		QiMenChart.loadResources(this, resources);
		// The chart is created after QiMenChart.loadResources and then synced with the loaded
		// settings, so it exists before the first showJu below.
		qiMenState = new QiMenChart();
		qiMenState.syncSettings();
		try {
			appUpdater = new LicenseManager(this);
			appUpdater.setCredentials(QiMenEngine.datePrefix + "RongYi", appTag, filesRootPath);
			shareManager = new UpdateManager(this, resources);
			shareManager.versionText = QiMenEngine.datePrefix;
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
		startHandler.sendEmptyMessage(1);

		gridView9Gong = (GridViewTouch) findViewById(R.id.gridView9Gong);
		gridView9Gong.setOnItemClickListener(new ListItemClickListener(this));

		// The class list is filled from storage, and its header toggles the readme scroll.
		// Exceptions here are swallowed, so later calls that use leftClsList depend on this block
		// having succeeded.
		try {
			leftClsList = (ListBox) findViewById(R.id.listQMCls);
			reloadJuRecords();

			TextView topTipText = (TextView) mainView.findViewById(R.id.isshow_jucls_layout);
			TextStyle.applyTextStyle((TextView) mainView.findViewById(R.id.tvClsReadText), 0, 0);
			SubScrollView clsReadScroll = (SubScrollView) mainView.findViewById(R.id.tvClsReadmeScroll);
			clsReadScroll.parentScroll = mainScrollView;

			topTipText.setOnClickListener(new ToggleClsLayoutClickListener(this, topTipText, clsReadScroll));
			leftClsList.setListener(new ItemSelectListener(this));
		} catch (Exception ex) {
		}

		initJuMemPanel();
		try {
			// The gong list starts at index 0, which means no gong, and its header toggles the
			// gong panel.
			gongList = (ListBox) findViewById(R.id.listGong);
			gongList.setItems(resources.getStringArray(R.array.arrayQiMenYongShenGong));
			gongList.setSelectedIndex(0);

			TextView topTipText = (TextView) mainView.findViewById(R.id.isshow_keyin_layout);
			LinearLayout keyinLay = (LinearLayout) mainView.findViewById(R.id.keyinLayout);
			((SubScrollView) mainView.findViewById(R.id.scrollLayout)).parentScroll = mainScrollView;
			topTipText.setOnClickListener(new ToggleKeyinLayoutClickListener(this, topTipText, keyinLay));
			gongList.setListener(new PageSelectListener(this));
		} catch (Exception ex) {
		}
		jujieReadmeView = (TextView) findViewById(R.id.tvjujieReadme);
		TextView topTipText = (TextView) findViewById(R.id.isshow_jujie_layout);
		SubScrollView layoutJuJie = (SubScrollView) mainView.findViewById(R.id.tvjujieReadmeScroll);
		layoutJuJie.parentScroll = mainScrollView;
		topTipText.setOnClickListener(new ToggleJuJieLayoutClickListener(this, layoutJuJie, topTipText));

		float density = resources.getDisplayMetrics().density;
		// The font size part is the title size plus two item sizes, scaled and rounded with + 0.5.
		// The popup is that many pixels plus 138 dp tall and 15 pixels narrower than the screen.
		float tSize = (float) (resources.getDisplayMetrics().scaledDensity
				* (resources.getDimension(R.dimen.option_menu_title_fontsize)
						+ resources.getDimension(R.dimen.option_menu_item_fontsize) * 2.0f) + 0.5);
		int lWidth = this.getWindowManager().getDefaultDisplay().getWidth() - 15;
		moreMenuPopup = new OptionPopupWindow(this, lWidth, (int) ((float) (density * 138.0f + 0.5) + tSize));

		moreMenuPopup.setOutsideTouchable(true);
		moreMenuPopup.setFocusable(true);
		moreMenuPopup.setTouchable(true);

		contextMenuPopup = new ContextMenuPopup(this, resources.getDimensionPixelSize(R.dimen.pop_maincontext_menu),
				ViewGroup.LayoutParams.WRAP_CONTENT, resources.getStringArray(R.array.pop_context_menu));
		contextMenuPopup.listView.setOnItemClickListener(new PopupItemClickListener(this));

		toolGridView = (GridView) findViewById(R.id.toolGridView);

		// Seven icons. The theme methods touch exactly the first seven toolbar children to match.
		int[] ArrayMainToolResoures = new int[] {
				R.drawable.timeqiju,
				R.drawable.diyqiju,
				R.drawable.history,
				R.drawable.option,
				R.drawable.calendar,
				R.drawable.qminfo,
				R.drawable.tooldoc
		};
		toolGridView.setAdapter(new ToolBarAdapter(this, instance, ArrayMainToolResoures));
		toolGridView.setOnItemClickListener(new MenuItemClickListener(this));
		menuPopup = new LuoPanPopup2(this, resources.getDimensionPixelSize(R.dimen.pop_maincontext_menu), resources);
		savePopup = new LuoPanPopup(this, resources);

		// Message 100 reaches the handler one second after start.
		delayHandler.sendEmptyMessageDelayed(100, 1000);
		try {
			// A chart failure here is swallowed, so the screen still finishes its setup.
			if (jumpToMillis == 0) {
				showJu(new SimpleDateTime(), JuType.AutoQiJu, qiMenState.panInfoResult, -1);
			} else {
				showJu(new SimpleDateTime(jumpToMillis), JuType.AutoQiJu, qiMenState.panInfoResult, -1);
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}

		// An unregistered build starts the engine worker and shows the readme dialog with the
		// version name. "7.2" is kept when the package lookup fails.
		if (!QiMenEngine.isMaxYear()) {
			QiMenEngine.startWorker();
			LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.qimenreadme, null);
			TextView tvReadmeTitle = (TextView) dialogLayout.findViewById(R.id.tvReadmeTitle);
			TextView tvReadmeVer = (TextView) dialogLayout.findViewById(R.id.tvReadmeVer);
			TextView tvReadme = (TextView) dialogLayout.findViewById(R.id.tvReadme);
			TextView tvReadmeSN = (TextView) dialogLayout.findViewById(R.id.tvReadmeSN);

			String versionCode = "7.2";
			try {
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception ex) {
				QiMenEngine.reserved();
			}

			String softRegReadme1 = resources.getString(R.string.softregreadme1) + ""
					+ resources.getString(R.string.softregreadme2);
			tvReadmeTitle.setText(resources.getString(R.string.myqmandroid));
			tvReadmeVer.setText(resources.getString(R.string.versionstr) + versionCode);
			tvReadmeSN.setText(resources.getString(R.string.sn_title) + appTag);
			tvReadme.setText(Html.fromHtml(softRegReadme1));

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(resources.getString(R.string.myqmreadme)).setView(dialogLayout)
					.setNegativeButton(resources.getString(R.string.btnclose), null)
					.setPositiveButton(resources.getString(R.string.reg_now), new ConfirmClickListener(this));
			dialog.show();
		}

		// uiHandler is created only after the first chart is shown. loadJuRecord(-1) then clears
		// the note fields and the class selection again.
		uiHandler = new MainMessageHandler(this);
		loadJuRecord(-1);

		startService(new Intent(this, DesktopService.class));

		try {
			runUpdateCheck();
			new DeviceReportThread().start();
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
		getWindow().setBackgroundDrawable(null);

		SimpleDateTime currentTime = new SimpleDateTime();
		String regLoginStrH = resources.getString(R.string.reg_xufei_login_msg)
				+ "\r\n" + QiMenEngine.dateText
				+ resources.getString(R.string.reg_xufei_login_regxufei);
		// Registration mode 1 has an end time. If the end has passed, the data file is deleted and
		// an expiry dialog is shown whose button runs ExitAppClickListener. Otherwise, with 72
		// hours or fewer left and the tip preference still on, a reminder with the hours left is
		// shown; for example, 50 hours left shows it.
		if (QiMenEngine.getRegInfo().mode == 1) {
			if (currentTime.isNotBefore(QiMenEngine.getRegInfo().end)) { // registration expired
				QiMenEngine.deleteDataFile();
				String regMess = resources.getString(R.string.reg_select_end_alert2)
						+ QiMenEngine.getRegInfo().end.toDateTimeString()
						+ resources.getString(R.string.reg_select_end_alert3)
						+ regLoginStrH;
				new AlertDialog.Builder(this)
						.setTitle(resources.getString(R.string.reg_select_end_alert1))
						.setMessage(regMess)
						.setPositiveButton(resources.getString(R.string.btnclose),
								new ExitAppClickListener(this))
						.show();
			} else {
				long timeLeft = QiMenEngine.getRegInfo().end.durationSince(currentTime).getTotalHours();
				if (timeLeft <= 72 && getSharedPreferences("rongqm", 0).getBoolean("Reg_End_Tip", true)) {
					View checkView = LayoutInflater.from(this).inflate(R.layout.reg_end_tip, null);
					String endTimerRemind = resources.getString(R.string.reg_selcet_3day_end)
							+ timeLeft
							+ resources.getString(R.string.reg_selcet_3day_tian)
							+ resources.getString(R.string.reg_selcet_3day_msg)
							+ regLoginStrH;
					new AlertDialog.Builder(this)
							.setView(checkView)
							.setTitle(resources.getString(R.string.reg_select_end_alert1))
							.setMessage(endTimerRemind)
							.setPositiveButton(resources.getString(R.string.btnclose),
									new RegEndTipListener(this, checkView))
							.show();
				}
			}
		}

		((TextView) mainView.findViewById(R.id.tvSiteName)).setText(textCipher.decrypt(""));
		((TextView) mainView.findViewById(R.id.tvAddress)).setText(textCipher.decrypt(""));
		((TextView) mainView.findViewById(R.id.tvQQ)).setText(textCipher.decrypt(""));
		((TextView) mainView.findViewById(R.id.tvWX)).setText(textCipher.decrypt(""));
		((TextView) mainView.findViewById(R.id.tvEmail)).setText(textCipher.decrypt(""));

		try {
			// Automatic upload needs a registered build, AutoBak on and at least one pending flag.
			// Slot 0 is the history database and slot 1 the system database. An empty slot is
			// skipped by uploadAutoBak, which maps each slot back to its flag.
			if (QiMenEngine.isMaxYear() && settings.visible && (autoBakHistory || autoBakClsXY)) {
				String[] FileList = { "", "" };
				String BakDir = dataDir;
				if (autoBakHistory) {
					FileList[0] = BakDir + "/" + DbConstants.DB_NAME;
				}
				if (autoBakClsXY) {
					FileList[1] = BakDir + "/" + DbConstants.DB_SYS_NAME;
				}
				String sUrl = QiMenEngine.datePrefix + "RongYi/PrepAutoBak";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("device", "android"));
				params.add(new BasicNameValuePair("hardinfo", appTag));
				params.add(new BasicNameValuePair("user", QiMenEngine.accountName));
				params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
				params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
				new ReadyCheckThread(this, sUrl, params, FileList).start();
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}

		try {
			// The backup list check needs a registered build and both the RegFirstRun and AutoBak
			// settings on. It reports the device model, SDK and release.
			if (QiMenEngine.isMaxYear() && settings.locked && settings.visible) {
				String sUrl = QiMenEngine.datePrefix + "RongYi/GetAutoBakList";
				String systemVersion = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("device", "android"));
				params.add(new BasicNameValuePair("sysver", systemVersion));
				params.add(new BasicNameValuePair("hardinfo", appTag));
				params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
				params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
				new AutoBakCheckThread(this, sUrl, params).start();
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}

		// For unregistered builds, 68 or more stored runs opens the limit dialog. Below that, the
		// count is increased and saved; for example, a stored 67 is saved as 68, and the next
		// launch shows the dialog.
		try { // trial run limit
			if (!QiMenEngine.isMaxYear()) {
				int iRunCount = DataManager.getSoftRunCount(this);
				if (iRunCount >= 68) {
					new AlertDialog.Builder(this)
							.setTitle(resources.getString(R.string.reg_testrunalert))
							.setMessage(resources.getString(R.string.reg_testruncount))
							.setNegativeButton(resources.getString(R.string.btnclose), new ExitConfirmClickListener(this))
							.setPositiveButton(resources.getString(R.string.reg_now), new OpenAboutClickListener(this))
							.show();
				} else {
					DataManager.updateSoftRunCount(this, ++iRunCount);
				}
			}
		} catch (Exception ex0) {
			try {
				QiMenEngine.reserved();
			} catch (Exception ex) {
				QiMenEngine.reserved();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Handles the results of child screens; result code 1 means data came back, and any other code
	 * is ignored. mainTime is the chart's own solarTime object, so setDateTime, setHour and
	 * setMillis change it in place before showJu runs. runUpdateCheck runs after every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		OutputStreamWriter osw = null;
		Bundle b;
		SimpleDateTime mainTime = qiMenState.solarTime;
		switch (requestCode) {
		case 0:
			// Options screen: the time, the location fields, the mode and the luopan values are
			// copied into DefaultOptions and into the chart's settingsFlags before the chart is
			// rebuilt.
			if (resultCode == 1) {
				b = data.getExtras();
				mainTime.setDateTime(b.getInt("TimeYear"), b.getInt("TimeMonth"), b.getInt("TimeDay"),
						b.getInt("TimeHour"), b.getInt("TimeMinute"), 0);
				DefaultOptions.startIndex = b.getInt("Sheng");
				DefaultOptions.endIndex = b.getInt("Xian");
				DefaultOptions.defaultAngle = b.getFloat("JingDu");
				DefaultOptions.cityName = b.getString("ShengName");
				DefaultOptions.cityCode = b.getString("XianName");
				DefaultOptions.useLunar = b.getBoolean("UseShiCha");
				DefaultOptions.useSolar = b.getBoolean("AutoJingDu");
				QiMenChart.defaultZhiDingValue = b.getInt("QiMenSelect");
				qiMenState.settingsFlags.longitude = DefaultOptions.defaultAngle;
				qiMenState.settingsFlags.month = DefaultOptions.startIndex;
				qiMenState.settingsFlags.day = DefaultOptions.endIndex;
				qiMenState.settingsFlags.name = DefaultOptions.cityName;
				qiMenState.settingsFlags.remark = DefaultOptions.cityCode;
				qiMenState.settingsFlags.enabled = DefaultOptions.useSolar;
				qiMenState.settingsFlags.visible = DefaultOptions.useLunar;
				qiMenState.settingsFlags.year = QiMenChart.defaultZhiDingValue;
				// Mode 11 also reads the mountain, the sub-index and a degree string. An empty
				// degree keeps the stored value.
				if (qiMenState.settingsFlags.year == 11) {
					qiMenState.settingsRoot.hour = b.getInt("ShanXiang");
					qiMenState.settingsRoot.minute = b.getInt("SXJuShu");
					String duShu = b.getString("SXDuShu");
					if (duShu.length() != 0) {
						qiMenState.settingsRoot.longitude = Float.parseFloat(duShu);
					}
				}
				showJu(mainTime, JuType.AutoQiJu, qiMenState.panInfoResult, -1);
			}
			break;
		case actionCode1:
			if (resultCode == 1) {
				b = data.getExtras();
				int iTermIndex;
				switch (b.getInt("SelectQiJu")) {
				case 1:
					// Set-hour chart: the chosen hour with minute 0.
					mainTime.setHour(b.getInt("Hour"));
					mainTime.setMinute(0);
					showJu(mainTime, JuType.BaoShiQiJu, qiMenState.panInfoResult, -1);
					qiMenState.juMode = JuType.BaoShiQiJu;
					break;
				case 2:
					// "Num" is 1-based. It is turned into type 0 to 8, with values below 1 clamped
					// to 0 and larger ones wrapped by modulo 9; for example, 11 gives 10 and then
					// 1. Term indices 11 to 22 make the chart yin, and all other indices make it
					// yang.
					qiMenState.panInfoResult.type = b.getInt("Num") - 1;
					if (qiMenState.panInfoResult.type < 0) {
						qiMenState.panInfoResult.type = 0;
					}
					qiMenState.panInfoResult.type = qiMenState.panInfoResult.type % 9;
					iTermIndex = QiMenEngine.jieQiIndex(mainTime);
					if (iTermIndex >= 11 && iTermIndex < 23) {
						qiMenState.panInfoResult.enabled = false;
					} else {
						qiMenState.panInfoResult.enabled = true;
					}
					showJu(mainTime, JuType.BaoShuQiJu, qiMenState.panInfoResult, -1);
					qiMenState.juMode = JuType.BaoShuQiJu;
					break;
				case 3:
					int iSelectIndex = b.getInt("ZhiDing");
					// "ZhiDing" runs 0 to 17. The first nine values are yin, the rest yang, and
					// the type is the value modulo 9; for example, 12 gives yang, type 3.
					qiMenState.panInfoResult.enabled = iSelectIndex / 9 > 0;
					qiMenState.panInfoResult.type = iSelectIndex % 9;
					showJu(mainTime, JuType.ZhiDingQiJu, qiMenState.panInfoResult, -1);
					qiMenState.juMode = JuType.ZhiDingQiJu;
					break;
				case 4:
					qiMenState.panInfoResult.type = b.getInt("Rand") - 1;
					if (qiMenState.panInfoResult.type < 0) {
						qiMenState.panInfoResult.type = 0;
					}
					qiMenState.panInfoResult.type = qiMenState.panInfoResult.type % 9;
					iTermIndex = QiMenEngine.jieQiIndex(mainTime);
					if (iTermIndex >= 11 && iTermIndex < 23) {
						qiMenState.panInfoResult.enabled = false;
					} else {
						qiMenState.panInfoResult.enabled = true;
					}
					showJu(mainTime, JuType.RandQiJu, qiMenState.panInfoResult, -1);
					qiMenState.juMode = JuType.RandQiJu;
					break;
				default:
					break;
				}
			}
			break;
		case actionCode2:
			if (resultCode == 1) {
				b = data.getExtras();
				if (b.getInt("HistoryQiJu") == 1) {
					// The record id is passed as savetime, so loadJuRecord reloads that record's
					// note fields.
					int juId = b.getInt("JuID");
					showJu(qiMenState.solarTime, qiMenState.juMode, qiMenState.panInfoResult, juId);
				}
			}
			break;
		case actionCode4:
			if (resultCode == 1) {
				// The child screen returns the new moment as "DateTime" milliseconds.
				mainTime.setMillis(data.getExtras().getLong("DateTime"));
				showJu(mainTime, JuType.AutoQiJu, qiMenState.panInfoResult, -1);
			}
			break;
		case actionCode7:
			if (resultCode == 1) {
				String resultPath = data.getExtras().getString("returnPath");
				// Saves mainView as an image at the path the save screen returned.
				DataManager.saveViewAsPng(this, mainView, resultPath);
			}
			break;
		case actionCode8:
			if (resultCode == 1) {
				String htmlPath = data.getExtras().getString("returnPath");
				BufferedWriter bw = null;
				FileOutputStream fos = null;
				try {
					SimpleDateTime capTime = new SimpleDateTime();
					// The HTML is written as GBK, to match the gb2312 charset declared in its meta
					// tag.
					fos = new FileOutputStream(htmlPath);
					osw = new OutputStreamWriter(fos, "GBK");
					bw = new BufferedWriter(osw);
					bw.write("<html><head><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=gb2312\"><title>"
							+ resources.getString(R.string.myqmpaipantitle) + capTime.formatChinese(resources)
							+ "</title></head><body>");
					bw.write("<br>" + resources.getString(R.string.myqmqq) + "<br>");
					DataManager.writeReport(qiMenState, resources, bw, qiMenState.panInfoResult.type,
							qiMenState.settingsPanA, qiMenState.settingsFlags);
					bw.write("</body></html><br><br>");
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					if (bw != null) {
						bw.close();
					}
					if (osw != null) {
						osw.flush();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					QiMenEngine.reserved();
				}
			}
			break;
		default:
			break;
		}
		runUpdateCheck();
	}

	/**
	 * Options are saved on every pause, so changes survive if the process is later killed.
	 */
	@Override
	public void onPause() {
		saveSettings(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press first hides the floating tool. The first press then shows the exit toast,
		// and a second press within 2000 ms finishes the activity. The event is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			View toolView = findViewById(R.id.supsendJuBtn);
			if (toolView.getVisibility() == View.VISIBLE) {
				toolView.setVisibility(View.GONE);
			}
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), resources.getString(R.string.ms_exit), Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				exitActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item is added so that the menu key fires onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Toggles the custom popup, then returns false so the platform menu does not open.
		if (moreMenuPopup.isShowing()) {
			moreMenuPopup.dismiss();
		} else {
			showMoreMenu();
		}
		return false;
	}
}
