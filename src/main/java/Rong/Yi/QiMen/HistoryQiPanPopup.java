/*
 * Shows a stored or searched Qi Men chart in a popup, in two modes that share one QiMenChart
 * state. showRecord reads one table row, unpacks its bit-packed integer columns into that state
 * and recomputes the chart. It then fills the class and birth-year lists and the form from the
 * DataManager record, which SaveClickListener writes back. showFindResults instead hides the save
 * section and pages through an array of TimeValue hits: showNext and showPrevious move hitIndex,
 * and showResult rebuilds and redraws the chart. The small listener classes keep a reference to
 * this popup and call its package-private fields and methods.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public final class HistoryQiPanPopup extends PopupWindow {
    public Activity activity;
    Resources resources;
    /**
     * Static, so each newly constructed popup replaces it, and every instance, showReadme
     * included, then works on the latest inflated layout.
     */
    public static View contentView;//总布局
    public GridViewTouch gridView;//九宫布局
    /**
     * Assigned only by showFindResults; showResult writes the hit counter into it, so it is still
     * null in record mode.
     */
    TextView findNumText;
    /**
     * -1 means no stored record: showRecord skips the database load, and SaveClickListener passes
     * -1 to saveRecord and into the record's timestamp.
     */
    int recordId = -1;
    /**
     * Find-mode state set by showFindResults: the hit array, the index of the hit on screen, and a
     * value that showResult writes into settingsFlags.year.
     */
    TimeValue[] searchHits = null;
    int hitIndex = 0;
    int startPosition = 0;
    ListBox clsListBox, nianMingListBox;

    SubScrollView juTitleScroll, juMemScroll;
    Button nextFindButton,
            prevFindButton,
            closeButton;
    TextView nianMingText;
    LinearLayout gongWidthLayout, juMemLayout, clsAndSaveLayout, findPrevNextLayout;
    EditText juTitleEdit, juMemEdit, juNameTitleEdit;
    ScrollView historyScroll;
    /**
     * Chart state filled by both modes and read by fillTitleBar, the theme methods and
     * SaveClickListener.
     */
    QiMenChart qiPanState;

    /**
     * May stay null; SaveClickListener checks it before sending its what=1 message.
     */
    public Handler handler = null;

    //构造函数
    public HistoryQiPanPopup(Activity context, int width, int height, Resources resources, Handler handler) {
        super(context);
        this.activity = context;
        this.resources = resources;

        // The layout is inflated once here; every later findViewById in this class searches this
        // view.
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.historyqipan, null);
        setContentView(contentView);
        this.handler = handler;
        historyScroll = contentView.findViewById(R.id.historyScroll);

        gongWidthLayout = (LinearLayout) contentView.findViewById(R.id.gong9Width);
        //gridView为自定义控件，在GridViewTouch.java中定义。
        gridView = (GridViewTouch) contentView.findViewById(R.id.gridView9Gong);
        juMemLayout = (LinearLayout) contentView.findViewById(R.id.juMemLineary);
        clsAndSaveLayout = (LinearLayout) contentView.findViewById(R.id.clsAndSaveJu);
        findPrevNextLayout = (LinearLayout) contentView.findViewById(R.id.findPrevNext);
        this.setWidth(width);
        this.setHeight(height);
        clsListBox = (ListBox) contentView.findViewById(R.id.listQMCls);
        juTitleScroll = contentView.findViewById(R.id.ju_title_contentScroll);
        // Each inner SubScrollView gets the outer historyScroll as its parentScroll; showReadme
        // does the same for the readme scroll.
        juTitleScroll.parentScroll = historyScroll;
        juMemScroll = contentView.findViewById(R.id.ju_mem_contentScroll);
        juMemScroll.parentScroll = historyScroll;
        // The form fields are looked up inside juMemLayout rather than the whole content view.
        juTitleEdit = (EditText) juMemLayout.findViewById(R.id.ju_title_content);
        juMemEdit = (EditText) juMemLayout.findViewById(R.id.ju_mem_content);
        juNameTitleEdit = (EditText) juMemLayout.findViewById(R.id.ju_name_title_content);
        nianMingListBox = (ListBox) juMemLayout.findViewById(R.id.listNianMing);
        nianMingText = (TextView) juMemLayout.findViewById(R.id.ju_nm_text);
        // 设置按钮监听
        Button closeButton = (Button) contentView.findViewById(R.id.historyClose);
        closeButton.setOnClickListener(new DismissClickListener(this));
        closeButton = (Button) contentView.findViewById(R.id.historyFindClose);
        closeButton.setOnClickListener(new FindDismissClickListener(this));

        Button okButton = (Button) contentView.findViewById(R.id.saveOk);
        okButton.setOnClickListener(new SaveClickListener(this));

        closeButton = (Button) contentView.findViewById(R.id.saveClear);
        closeButton.setOnClickListener(new ClearClickListener(this));

        // Year and class list boxes report their selections to YearSelectListener and
        // ClsSelectListener, which call back into this popup.
        nianMingListBox.setListener(new YearSelectListener(this));
        clsListBox.setListener(new ClsSelectListener(this));
        qiPanState = new QiMenChart();
    }

    //显示布局。
    public void showRecord(View parentView, SQLiteDatabase dkHelper, int id) {

        // Shows the popup centred over parentView. Then, for any id other than -1, it rebuilds
        // qiPanState from the stored row before it fills the lists and form.
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Only the last setSoftInputMode call stays in effect, so the window resizes for the soft
        // keyboard.
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 显示窗口
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        recordId = id;

        SimpleDateTime dt = new SimpleDateTime();
        if (id != -1) {
            try {
                // Columns are read by position from select *, so the reads below rely on the
                // table's column order: 2 is a time in millis, 3–5 and 7–8 are packed ints, 6 is a
                // float, 9 is a year and 10 is a flag.
                Cursor cursor = dkHelper.rawQuery("select * from " + DbConstants.TABLE_QIJU + "  where   _id=" + id, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // 按 _id 查询只有一条记录
                    cursor.moveToFirst();
                    dt.setMillis(cursor.getLong(2));
                    // 第 6 列为浮点数，不在打包的整数中
                    int[] values = {cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(7),
                            cursor.getInt(8)};
                    // values[1] bit layout: 0–3 mode, 4–7 pattern, 8–11 zone, 12 showMarks, 13
                    // useLunar, 14–15 scale, 16–18 offset, 19–20 styleIndex, 21–22 layoutIndex.
                    // For example, 0x1234 gives mode 4, pattern 3, zone 2 and showMarks true.
                    qiPanState.settingsPanA.mode = values[1] & 0xf;
                    qiPanState.settingsPanA.pattern = (values[1] >> 4) & 0xf;
                    qiPanState.settingsPanA.zone = (values[1] >> 8) & 0xf;
                    qiPanState.settingsPanA.showMarks = ((values[1] >> 12) & 1) == 1;
                    qiPanState.settingsPanA.useLunar = ((values[1] >> 13) & 1) == 1;
                    qiPanState.settingsPanA.scale = (values[1] >> 14) & 0x3;
                    qiPanState.settingsPanA.offset = (values[1] >> 16) & 0x7;
                    qiPanState.settingsPanA.styleIndex = (values[1] >> 19) & 0x3;
                    qiPanState.settingsPanA.layoutIndex = (values[1] >> 21) & 0x3;

                    // values[2] bit layout: 0–3 year, 4–9 month (0–63), 10–17 day (0–255), 18
                    // visible, 19 enabled. Below, month and day serve as list indexes, not
                    // calendar values.
                    qiPanState.settingsFlags.year = values[2] & 0xf;
                    qiPanState.settingsFlags.month = (values[2] >> 4) & 0x3f;
                    qiPanState.settingsFlags.day = (values[2] >> 10) & 0xff;
                    qiPanState.settingsFlags.visible = ((values[2] >> 18) & 0x1) == 1;
                    qiPanState.settingsFlags.enabled = ((values[2] >> 19) & 0x1) == 1;
                    qiPanState.settingsFlags.longitude = cursor.getFloat(6);
                    // month picks the name from chinaCities and selects the list returned by
                    // loadSavedNames, and day indexes that list. An out-of-range index, or any
                    // other exception, resets name, remark, both indexes and longitude to fixed
                    // defaults.
                    try {
                        qiPanState.settingsFlags.name = DefaultOptions.chinaCities[qiPanState.settingsFlags.month];
                        float[][] localCities = new float[1][];
                        String[] cities = QiMenEngine.loadSavedNames(qiPanState.settingsFlags.month, localCities);
                        qiPanState.settingsFlags.remark = cities[qiPanState.settingsFlags.day];
                    } catch (Exception e) {
                        qiPanState.settingsFlags.name = this.resources.getString(R.string.cnbeijing);
                        qiPanState.settingsFlags.remark = this.resources.getString(R.string.cndefaultaddr);
                        qiPanState.settingsFlags.month = 0;
                        qiPanState.settingsFlags.day = 0;
                        qiPanState.settingsFlags.longitude = 120.0f;
                    }
                    // The year field decides how values[0] is read. For 11, its two low nibbles
                    // become settingsRoot hour and minute, since values()[n].ordinal() is n.
                    // Otherwise they set juMode and panInfoResult.type, and panInfoResult.enabled
                    // is true when bits 8–11 equal 1. A nibble at or past JuType's constant count
                    // throws and lands in the outer catch.
                    if (qiPanState.settingsFlags.year != 11) {
                        qiPanState.juMode = JuType.values()[values[0] & 0xf];
                        qiPanState.panInfoResult.type = (values[0] >> 4) & 0xf;
                        qiPanState.panInfoResult.enabled = ((values[0] >> 8) & 0xf) == 1;
                    } else {
                        qiPanState.settingsRoot.hour = JuType.values()[values[0] & 0xf].ordinal();
                        qiPanState.settingsRoot.minute = (values[0] >> 4) & 0xf;
                    }

                    // values[3] and values[4] hold five and six 4-bit fields from bit 0 upward.
                    // For example, values[3] = 0x54321 gives stem 1, branch 2, hour 3, month 4 and
                    // year 5.
                    qiPanState.settingsPanB.stemIndex = values[3] & 0xf;
                    qiPanState.settingsPanB.branchIndex = (values[3] >> 4) & 0xf;
                    qiPanState.settingsPanB.hourIndex = (values[3] >> 8) & 0xf;
                    qiPanState.settingsPanB.monthIndex = (values[3] >> 12) & 0xf;
                    qiPanState.settingsPanB.yearIndex = (values[3] >> 16) & 0xf;

                    qiPanState.settingsPanC.first = values[4] & 0xf;
                    qiPanState.settingsPanC.second = (values[4] >> 4) & 0xf;
                    qiPanState.settingsPanC.third = (values[4] >> 8) & 0xf;
                    qiPanState.settingsPanC.fourth = (values[4] >> 12) & 0xf;
                    qiPanState.settingsPanC.fifth = (values[4] >> 16) & 0xf;
                    qiPanState.settingsPanC.sixth = (values[4] >> 20) & 0xf;
                    // Whichever branch ran above, juMode is set from the low nibble before
                    // setQiMen uses it.
                    qiPanState.juMode = JuType.values()[values[0] & 0xf];
                    // Columns 9 and 10 are read before close, because the cursor cannot be used
                    // afterwards.
                    boolean b = cursor.getInt(10) != 0;
                    int startYear = cursor.getInt(9);
                    cursor.close();
                    // A nonzero settingsRoot.longitude read before the chart calls is written back
                    // after them.
                    float centerAngle = qiPanState.settingsRoot.longitude;
                    // setQiMen builds the chart for dt first, then the star fills run. The
                    // year-based ones use a fixed date of June 6, 06:06 in startYear.
                    qiPanState.setQiMen(dt, qiPanState.juMode, qiPanState.panInfoResult);
                    qiPanState.fillFlyingStars(dt);
                    SimpleDateTime k2 = new SimpleDateTime(startYear, 6, 6, 6, 6, 0);
                    qiPanState.fillYearStars(k2, b);
                    qiPanState.markTianPan(k2, b);
                    if (centerAngle != 0)
                        qiPanState.settingsRoot.longitude = centerAngle;
                }
            } catch (Exception ex) {
                // Any failure while loading or computing ends up here, and the method still goes
                // on to fill the lists and form.
                QiMenEngine.reserved();
            }
        }
        // The lists are filled before the record is applied, so that indexOf and setSelectedIndex
        // below find their items.
        this.loadSpinners();
        MainActivity.fillTitleBar(activity, contentView, gongWidthLayout, gridView, qiPanState);
        // loadRecord also runs for id -1; the form is filled only when it returns a record.
        ChartRecord record = DataManager.loadRecord(id);
        if (record != null) {
            juNameTitleEdit.setText(record.subtitle);
            juTitleEdit.setText(record.day);
            juMemEdit.setText(record.note);
            // record.month holds the birth year, so 1985 becomes list index 85 in loadSpinners'
            // 1900-based list.
            nianMingListBox.setSelectedIndex(record.month - 1900);
            RadioGroup sexGroup = (RadioGroup) contentView.findViewById(R.id.mxbGroup);
            // record.year is 1 when mradioXBNan was checked at save time; any other value checks
            // mradioXBNv.
            if (record.year == 1) {
                sexGroup.check(R.id.mradioXBNan);
            } else {
                sexGroup.check(R.id.mradioXBNv);
            }
            // record.title stores the class name. If that name is no longer in the list, index 0
            // is selected and showReadme is not called here.
            int clsIndex = clsListBox.indexOf(record.title);
            if (clsIndex != -1) {
                clsListBox.setSelectedIndex(clsIndex);
                showReadme(clsIndex);
            } else {
                clsListBox.setSelectedIndex(0);
            }
            // Same derivation as YearSelectListener: a date in the birth year is turned into the
            // ganZhiName text.
            SimpleDateTime birth = new SimpleDateTime(record.month, 6, 6, 6, 6, 6);
            nianMingText.setText(QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(birth)));
        }
    }

    //显示面板结果。
    public void showFindResults(View parentView, TimeValue[] searchHits, int hitIndex, int startPosition) {

        // Precondition: searchHits holds at least one entry and hitIndex is a valid index, because
        // showResult reads searchHits[hitIndex] straight away.
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 显示窗口
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // Find mode swaps the class-and-save section for the previous/next bar.
        this.clsAndSaveLayout.setVisibility(View.GONE);
        this.findPrevNextLayout.setVisibility(View.VISIBLE);
        this.searchHits = searchHits;
        this.hitIndex = hitIndex;
        this.startPosition = startPosition;
        this.prevFindButton = (Button) contentView.findViewById(R.id.prevFind);
        this.nextFindButton = (Button) contentView.findViewById(R.id.nextFind);
        this.closeButton = (Button) contentView.findViewById(R.id.historyClose);
        findNumText = (TextView) contentView.findViewById(R.id.findNumText);
        this.prevFindButton.setOnClickListener(new PrevFindClickListener(this));
        this.nextFindButton.setOnClickListener(new NextFindClickListener(this));
        this.nextFindButton.setOnClickListener(new NextFindAltClickListener(this));
        this.showResult(this.startPosition);
        // The theme follows MainActivity.dayMode: true applies applyNightTheme and false applies
        // applyDayTheme; showRecord applies neither.
        if (MainActivity.dayMode) {
            this.applyNightTheme(contentView);
        } else {
            this.applyDayTheme(contentView);
        }
    }

    /**
     * Rebuilds the chart for the current hit. Settings come from QiMenChart's static settings and
     * DefaultOptions rather than from a stored row, hour and minute come from the hit, and the ju
     * type is always AutoQiJu. The parameter, not the field, goes into settingsFlags.year.
     */
    private void showResult(int startPosition) {
        SimpleDateTime dt = new SimpleDateTime(this.searchHits[hitIndex].millis);
        qiPanState.settingsPanA.copyFrom(QiMenChart.settingsB);
        qiPanState.settingsPanB.copyFrom(QiMenChart.settingsC);
        qiPanState.settingsPanC.copyFrom(QiMenChart.settingsD);
        qiPanState.settingsFlags.longitude = DefaultOptions.defaultAngle;
        qiPanState.settingsFlags.month = DefaultOptions.startIndex;
        qiPanState.settingsFlags.day = DefaultOptions.endIndex;
        qiPanState.settingsFlags.name = DefaultOptions.cityName;
        qiPanState.settingsFlags.remark = DefaultOptions.cityCode;
        qiPanState.settingsFlags.enabled = DefaultOptions.useSolar;
        qiPanState.settingsFlags.visible = DefaultOptions.useLunar;
        qiPanState.settingsFlags.year = startPosition;
        qiPanState.settingsRoot.hour = this.searchHits[hitIndex].hour;
        qiPanState.settingsRoot.minute = this.searchHits[hitIndex].minute;
        qiPanState.setQiMen(dt, JuType.AutoQiJu, qiPanState.panInfoResult);
        MainActivity.fillTitleBar(activity, contentView, gongWidthLayout, gridView, qiPanState);
        // The counter is one-based: hitIndex 0 of 5 hits shows 1/5.
        findNumText.setText(String.format("%d/%d", hitIndex + 1, this.searchHits.length));
    }

    /**
     * Steps forward and redraws. Past the end it clamps back: with 3 hits, index 2 goes to 3 and
     * back to 2, a toast shows, and the redraw is skipped.
     */
    public void showNext() {
        hitIndex++;
        if (hitIndex >= this.searchHits.length) {
            hitIndex = this.searchHits.length - 1;
            Toast.makeText(this.activity, "已经是最后一个了", Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.showResult(startPosition);
        }
    }

    /**
     * Mirror of showNext: below 0 it clamps to 0 and shows a toast without redrawing.
     */
    public void showPrevious() {
        hitIndex--;
        if (hitIndex < 0) {
            hitIndex = 0;
            Toast.makeText(this.activity, "已经是第一个了", Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.showResult(startPosition);
        }
    }

    /**
     * Fills the class list from DataManager with parallel name and id arrays and selects the first
     * class. Fills the birth-year list with 201 entries, 1900 through 2100, where index = year -
     * 1900.
     */
    private void loadSpinners() {
        ArrayList<ClsItem> lst = DataManager.listClasses(false);
        String[] items = new String[lst.size()];
        long[] ids = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            ClsItem o = lst.get(i);
            items[i] = o.name;
            ids[i] = o.id;
        }

        this.clsListBox.setItems(items);
        this.clsListBox.setItemIds(ids);
        this.clsListBox.setSelectedIndex(0);

        items = new String[201];
        for (int i = 1900; i <= 2100; i++)
            items[i - 1900] = i + "";
        this.nianMingListBox.setItems(items);
    }

    /**
     * Integer.toHexString drops leading zeros, so 0xFFFF0000 gives #ffff0000 but 0x0000FF gives
     * only #ff.
     */
    private static String toHexColor(int value) {
        return "#" + Integer.toHexString(value);
    }

    /**
     * Gives labels, edits, borders and the three bottom buttons their day resources, and the list
     * boxes their own day style.
     */
    private void applyDayTheme(View rootView) {

        rootView.setBackgroundColor(resources.getColor(R.color.day_bgcolor));


        int[] ids = new int[]{R.id.ju_name_title, R.id.ju_chusheng_title, R.id.ju_xb_title, R.id.ju_nm_title, R.id.ju_nm_text,
                R.id.ju_title, R.id.ju_mem_title};
        // Labels are looked up in juMemLayout and skipped when missing; the other lookups in this
        // method expect their views to exist.
        for (int id = 0; id < ids.length; id++) {
            TextView textViewItem = (TextView) juMemLayout.findViewById(ids[id]);
            if (textViewItem != null)
                textViewItem.setTextColor(resources.getColor(R.color.day_txtcolor));
        }
        TextView tvFuShi = (TextView) rootView.findViewById(R.id.QiMenFuShi);
        if (tvFuShi != null) {
            // When settingsFlags.year is 5 or 8, the zhiFu/zhiShi line keeps whatever text it had.
            if (qiPanState.settingsFlags.year != 5 && qiPanState.settingsFlags.year != 8) {

                // The zhiFu star and the zhiShi door each take their color from their own table,
                // and the palace part is black. The door is looked up through diPanOrderRing.
                String fuShi = " " + this.resources.getString(R.string.qm_zhifu) +
                        ("<font color=\"" + toHexColor(QiMenChart.wuXinColorsC[qiPanState.panOffset]) + "\">" + QiMenChart.qimenjufull9XNames[qiPanState.panOffset]) + "</font>" +
                        "<font color=\"#000000\">" + this.resources.getString(R.string.luo) + QiMenChart.daXieShuNames[qiPanState.xunIndex] + this.resources.getString(R.string.gong);
                fuShi += "\u3000" + this.resources.getString(R.string.qm_zhishi) +
                        ("</font>" + "<font color=\"" + toHexColor(QiMenChart.wuXinColorsE[QiMenChart.diPanOrderRing[qiPanState.tianPanStem]]) + "\">" + QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[qiPanState.tianPanStem]]) + "</font>" +
                        "<font color=\"#000000\">" + this.resources.getString(R.string.luo) + QiMenChart.daXieShuNames[qiPanState.diPanStem] + this.resources.getString(R.string.gong) + "</font>";
                tvFuShi.setText(Html.fromHtml(fuShi));
            }
        }
        LinearLayout l = (LinearLayout) rootView.findViewById(R.id.gong9Width);
        l.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
        TextView tv = (TextView) rootView.findViewById(R.id.tvClsReadText);
        tv.setTextColor(resources.getColor(R.color.day_txtcolor));
        l = (LinearLayout) juMemLayout.findViewById(R.id.ju_name_xb_layout);
        l.setBackgroundResource(R.drawable.group_border);
        this.juTitleEdit.setTextColor(resources.getColor(R.color.day_txtcolor));
        this.juMemEdit.setTextColor(resources.getColor(R.color.day_txtcolor));
        this.juNameTitleEdit.setTextColor(resources.getColor(R.color.day_txtcolor));
        this.juNameTitleEdit.setBackgroundResource(R.drawable.group_border);
        SubScrollView sl = (SubScrollView) rootView.findViewById(R.id.tvClsReadmeScroll);
        sl.setBackgroundResource(R.drawable.group_border);
        juTitleScroll.setBackgroundResource(R.drawable.group_border);
        juMemScroll.setBackgroundResource(R.drawable.group_border);
        this.clsListBox.applyDayStyle();
        this.nianMingListBox.applyDayStyle();

        Button b = (Button) rootView.findViewById(R.id.saveOk);
        b.setBackgroundResource(R.drawable.click_button);
        b.setTextColor(resources.getColor(R.color.day_txtcolor));
        b = (Button) rootView.findViewById(R.id.saveClear);
        b.setBackgroundResource(R.drawable.click_button);
        b.setTextColor(resources.getColor(R.color.day_txtcolor));
        b = (Button) rootView.findViewById(R.id.historyClose);
        b.setBackgroundResource(R.drawable.click_button);
        b.setTextColor(resources.getColor(R.color.day_txtcolor));

    }

    /**
     * Styles the same views as applyDayTheme with night resources; here the whole zhiFu/zhiShi
     * line is one gray font without per-item colors.
     */
    private void applyNightTheme(View rootView) {

        rootView.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
        int[] ids = new int[]{R.id.ju_name_title, R.id.ju_chusheng_title, R.id.ju_xb_title, R.id.ju_nm_title, R.id.ju_nm_text,
                R.id.ju_title, R.id.ju_mem_title};
        for (int id = 0; id < ids.length; id++) {
            TextView textViewItem = (TextView) juMemLayout.findViewById(ids[id]);
            if (textViewItem != null)
                textViewItem.setTextColor(resources.getColor(R.color.night_txtcolor));
        }
        TextView tvFuShi = (TextView) rootView.findViewById(R.id.QiMenFuShi);
        if (tvFuShi != null) {
            if (qiPanState.settingsFlags.year != 5 && qiPanState.settingsFlags.year != 8) {

                String fuShi = "<font color=\"#808080\">" + this.resources.getString(R.string.qm_zhifu) +
                        QiMenChart.qimenjufull9XNames[qiPanState.panOffset] +
                        this.resources.getString(R.string.luo) + QiMenChart.daXieShuNames[qiPanState.xunIndex] + this.resources.getString(R.string.gong);
                fuShi += "　" + this.resources.getString(R.string.qm_zhishi) +
                        QiMenChart.qimenjufull8MNames[QiMenChart.diPanOrderRing[qiPanState.tianPanStem]] +
                        this.resources.getString(R.string.luo) + QiMenChart.daXieShuNames[qiPanState.diPanStem] + this.resources.getString(R.string.gong) + "</font>";
                tvFuShi.setText(Html.fromHtml(fuShi));
            }
        }

        LinearLayout l = (LinearLayout) rootView.findViewById(R.id.gong9Width);
        l.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
        TextView tv = (TextView) rootView.findViewById(R.id.tvClsReadText);
        tv.setTextColor(resources.getColor(R.color.night_txtcolor));
        l = (LinearLayout) juMemLayout.findViewById(R.id.ju_name_xb_layout);
        l.setBackgroundResource(R.drawable.group_border_night);
        this.juTitleEdit.setTextColor(resources.getColor(R.color.night_txtcolor));
        this.juMemEdit.setTextColor(resources.getColor(R.color.night_txtcolor));
        this.juNameTitleEdit.setTextColor(resources.getColor(R.color.night_txtcolor));
        this.juNameTitleEdit.setBackgroundResource(R.drawable.group_border_night);
        SubScrollView sl = (SubScrollView) rootView.findViewById(R.id.tvClsReadmeScroll);
        sl.setBackgroundResource(R.drawable.group_border_night);
        juTitleScroll.setBackgroundResource(R.drawable.group_border_night);
        juMemScroll.setBackgroundResource(R.drawable.group_border_night);
        this.clsListBox.applyNightStyle();
        this.nianMingListBox.applyNightStyle();

        Button b = (Button) rootView.findViewById(R.id.saveOk);
        b.setBackgroundResource(R.drawable.click_button_night);
        b.setTextColor(resources.getColor(R.color.night_txtcolor));
        b = (Button) rootView.findViewById(R.id.saveClear);
        b.setBackgroundResource(R.drawable.click_button_night);
        b.setTextColor(resources.getColor(R.color.night_txtcolor));
        b = (Button) rootView.findViewById(R.id.historyClose);
        b.setBackgroundResource(R.drawable.click_button_night);
        b.setTextColor(resources.getColor(R.color.night_txtcolor));
    }

    /**
     * Only whether selectedIndex is 0 matters; the text is fetched for the list box's current item
     * and id. Index 0, or empty text, hides the readme scroll and clears it.
     */
    public void showReadme(int selectedIndex) {
        TextView tvClsReadText = (TextView) contentView.findViewById(R.id.tvClsReadText);
        SubScrollView sl = (SubScrollView) contentView.findViewById(R.id.tvClsReadmeScroll);
        // Set on every call, like the scroll links in the constructor.
        sl.parentScroll = historyScroll;
        if (selectedIndex != 0) {
            String txt = DataManager.getClassText(this.clsListBox.getSelectedItem(), this.clsListBox.getSelectedItemId(), this.resources);
            if (txt.length() > 0) {
                sl.setVisibility(View.VISIBLE);
                // Each <BR> becomes a line break followed by two ideographic spaces that indent
                // the next line.
                tvClsReadText.setText(txt.replace("<BR>", "\n　　"));
            } else {
                sl.setVisibility(View.GONE);
                tvClsReadText.setText("");//清空
            }
        } else {
            sl.setVisibility(View.GONE);
            tvClsReadText.setText("");//清空
        }
    }

}
